/*
 * Paged request for unread messages, with all its fields inherited from PageRequestBase.
 */
package t3.s4.widgets;

import com.dorrevio.http.PageRequestBase;

public class GetUnreadMessagesRequest extends PageRequestBase {

}
