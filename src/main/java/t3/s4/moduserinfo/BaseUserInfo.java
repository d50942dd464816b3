/*
 * Public fields of the user profile. UserInfoManager persists each public field under "UserInfo_"
 * plus its exact name, so renaming a field changes its storage key. Subclasses add fields the same
 * way.
 */
package t3.s4.moduserinfo;

public abstract class BaseUserInfo {
		public int CustomerId;
		public int TerminalId;

		public float Balance;
		public float Point;

		public String CustomerLevel;
		public String Name;
		public String Mobile;
		public String Region;
		public String Address;
		/**
		 * Used when no Sex value is stored, because getLocalUserInfo skips empty entries.
		 */
		public int Sex = 1;

		public String Email;
		public String Qq;
		public String Birthday;
		public String IdNumber;
		public String LicensePlate;
		public String FrameNO;

		public String CarSeriesName;
		public String CarBrandName;
		public String CarModelImagePath;
		public int Mileage;
		public String CarmodelName;
		/**
		 * Field names are case-sensitive, so CarmodelName and CarModelName are stored under
		 * separate keys.
		 */
		public String CarModelName;
		public String BoughtDate;
		public String Location;
		public int CarBrandId;
		public int CarSeriesId;
		public int CarModelId;

}
