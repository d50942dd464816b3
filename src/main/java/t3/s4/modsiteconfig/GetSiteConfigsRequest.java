/*
 * The site-config request; Configs carries comma-joined config names.
 */
package t3.s4.modsiteconfig;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/SiteConfig/GetSiteConfigs")
public class GetSiteConfigsRequest extends RequestBase {
	public String Groups;
	public String Configs;
}
