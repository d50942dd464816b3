/*
 * Response carrying one page of PushMessage items plus an integer Badge count.
 */
package t3.s4.modmessage;

import com.dorrevio.http.ItemPageResponseBase;

public class GetMessagesResponse extends ItemPageResponseBase<PushMessage> {
	public int Badge;
}
