/*
 * Login result; the ticket and the user info are stored only when the status is 1.
 */
package t3.s4.modauth;

import com.dorrevio.http.ResponseBase;

public class LoginResponse extends ResponseBase {

	public String AuthenticationTicket;
	public Object UserInfo;
}
