/*
 * Paged request for the common-fault endpoint; Page and PageSize come from PageRequestBase.
 */
package t3.s4.modcommonfailure;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

@Apiurl(url="/CommonFault/GetCommonFault")
public class GetCommonfailureRequest extends PageRequestBase {
}
