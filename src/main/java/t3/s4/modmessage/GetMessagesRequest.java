/*
 * Request for one page of push messages; its endpoint path comes from the Apiurl annotation.
 */
package t3.s4.modmessage;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

@Apiurl(url = "/PushMessage/GetMessages")
public class GetMessagesRequest extends PageRequestBase {

}
