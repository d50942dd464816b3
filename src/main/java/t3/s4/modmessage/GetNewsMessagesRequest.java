/*
 * Request for one page of news messages; its endpoint path comes from the annotation.
 */
package t3.s4.modmessage;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

@Apiurl(url = "/PushMessage/GetNewsMessages")
public class GetNewsMessagesRequest  extends PageRequestBase{

}
