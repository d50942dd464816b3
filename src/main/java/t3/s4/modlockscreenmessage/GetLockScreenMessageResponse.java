/*
 * Reply carrying one fetched lock-screen message plus the inherited StatusCode.
 */
package t3.s4.modlockscreenmessage;

import com.dorrevio.http.ResponseBase;

public class GetLockScreenMessageResponse extends ResponseBase{
	public LockScreenMessage LockScreenMessage;
}
