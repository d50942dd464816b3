/*
 * Serializable copy of a newer version's details, so that it can travel as an Intent extra to
 * whoever receives the broadcast.
 */
package t3.s4.modupgrade;

import java.io.Serializable;

public class LastVersionInfo implements Serializable {
		public String DownloadUrl;
		public String FunctionDescription;
		public String VersionNo;
		
		public String getVersion() {
			return VersionNo;
		}
	
}
