/*
 * Reports to the server how one message record was read, by its ReadType value.
 */
package t3.s4.modlockscreenmessage;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/LockScreenMessage/ReadedLockScreenMessage")
public class ReadedLockScreenMessageRequest extends RequestBase {
	public int MessageRecordId;
	public int ReadType;
}
