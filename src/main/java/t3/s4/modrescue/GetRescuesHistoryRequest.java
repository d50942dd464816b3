/*
 * Paged request for the rescue history, sent to /Rescue/GetRescues; the paging fields come from
 * its base class.
 */
package t3.s4.modrescue;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

@Apiurl(url = "/Rescue/GetRescues")
public class GetRescuesHistoryRequest extends PageRequestBase{

}
