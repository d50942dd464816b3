/*
 * Request sent to the /App/GetSoftVersion endpoint; it adds no fields of its own to RequestBase.
 */
package t3.s4.modupgrade;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/App/GetSoftVersion")
public class GetSoftVersionReqeust extends RequestBase{	
}
