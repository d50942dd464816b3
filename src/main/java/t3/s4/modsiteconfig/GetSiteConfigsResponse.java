/*
 * The server reply; SiteConfigs pairs config names with string values and starts as an empty list.
 */
package t3.s4.modsiteconfig;

import com.dorrevio.http.ResponseBase;
import com.dorrevio.structure.NameValue;

import java.util.ArrayList;
import java.util.List;

public class GetSiteConfigsResponse extends ResponseBase {
	public List<NameValue<String, String>> SiteConfigs = new ArrayList();
}
