/*
 * Paged response that holds one page of NewMessage items in Messages.
 */
package t3.s4.widgets;

import com.dorrevio.http.PageResponseBase;

import java.util.List;

public class GetUnreadMessagesResponse extends PageResponseBase {

    public List<NewMessage> Messages;
}
