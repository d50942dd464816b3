/*
 * Request carrying the MessageId of one lock-screen message to fetch.
 */
package t3.s4.modlockscreenmessage;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/LockScreenMessage/GetLockScreenMessage")
public class GetLockScreenMessageRequest extends RequestBase {
	public int MessageId;
}
