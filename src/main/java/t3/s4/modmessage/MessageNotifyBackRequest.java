/*
 * Request body for both delivery and read receipts of a single message record.
 */
package t3.s4.modmessage;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;
import com.dorrevio.structure.NullAble;

@Apiurl(url = "/PushMessage/MessageNotifyBack")
public class MessageNotifyBackRequest extends RequestBase {
	public int MessageRecordId;
	public NullAble<Boolean> IsRead;
}
