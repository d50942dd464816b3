package t3.s4.modupgrade;

import java.io.Serializable;

public class LastVersionInfo implements Serializable {
		public String DownloadUrl;
		public String FunctionDescription;
		public Float VersionNo;
		
		public String getVersion() {
			return VersionNo.floatValue() % 1 == 0 ?  VersionNo+".0" : String.valueOf(VersionNo);
		}
	
}
