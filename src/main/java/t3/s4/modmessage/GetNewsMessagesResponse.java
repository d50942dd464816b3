/*
 * Response carrying one page of news PushMessage items plus an integer Badge count.
 */
package t3.s4.modmessage;

import com.dorrevio.http.ItemPageResponseBase;

public class GetNewsMessagesResponse  extends ItemPageResponseBase<PushMessage> {
	private static final long serialVersionUID = 1L;
	public int Badge;
}
