/*
 * Empty body for the logout endpoint; every field it sends comes from RequestBase.
 */
package t3.s4.modauth;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url="/Customer/Logout")
public class LogoutRequest extends RequestBase {

}
