/*
 * Reply to the version query, carrying the latest version number, its download address and the
 * change notes.
 */
package t3.s4.modupgrade;

import com.dorrevio.http.ResponseBase;

public class GetSoftVersionResponse extends ResponseBase {	
		public String DownloadUrl;
		public String FunctionDescription;
		public String VersionNo;		
}
