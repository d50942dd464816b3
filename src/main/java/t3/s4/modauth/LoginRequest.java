/*
 * Credentials body posted to the login endpoint named in the annotation.
 */
package t3.s4.modauth;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url="/Customer/Login")
public class LoginRequest extends RequestBase {

	public String UserName;
	public String PassWord;
}
