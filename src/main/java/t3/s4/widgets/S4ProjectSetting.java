/*
 * Holds the store's contact, location and display settings and writes them as a row of the
 * S4ProjectSetting table through insertOrUpdate with no where clause. Most text fields go through
 * StringUtil.isEmpty and are stored as SQL NULL when empty. StoreName and StoreDescription are put
 * as they are. The numeric fields are always written, so they are 0 when they were never set.
 */
package t3.s4.widgets;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * S4项目中的一些信息
 *
 *
 */
public class S4ProjectSetting implements Serializable {
	//4s店名称
	public String StoreName;
	//4s店的介绍-----
	public String StoreDescription;
	//销售电话-----
	public String SaleTel;
	//售后服务电话-----
	public String AfterSaleTel;
	//救援电话-----
	public String RescueTel;
	//救援电话（夜间）-----
	public String NightRescueTel;
	//厂家客服电话-----
	public String CustomerCenterTel;
	//4S维修预约电话-----
	public String AppointmentTel;
    //地址
	public String Address;
	//4S店的更多图片-----
	public String StoreImagePath;
	//经度-----
	public double Longitude;
	//纬度-----
	public double Latitude;
	//品牌LOGO-----
	public String Logo;

	//预约时段----
	public String AppointmentTimeValue;

	//令牌类型----
	public int TokenType;

	//违章查询网址-----
	public String ViolationQueryUrl;

	public long Save(ISQLiteHelper dao) {
		ContentValues values = new ContentValues();
		// These two skip the isEmpty check, so an empty string is stored as it is instead of
		// becoming NULL.
		values.put("StoreName", StoreName);
		values.put("StoreDescription", StoreDescription);

		if (!StringUtil.isEmpty(SaleTel)) {
			values.put("SaleTel", SaleTel);
		} else {
			values.putNull("SaleTel");
		}

		if (!StringUtil.isEmpty(AfterSaleTel)) {
			values.put("AfterSaleTel", AfterSaleTel);
		} else {
			values.putNull("AfterSaleTel");
		}

		if (!StringUtil.isEmpty(RescueTel)) {
			values.put("RescueTel", RescueTel);
		} else {
			values.putNull("RescueTel");
		}

		if (!StringUtil.isEmpty(NightRescueTel)) {
			values.put("NightRescueTel", NightRescueTel);
		} else {
			values.putNull("NightRescueTel");
		}

		if (!StringUtil.isEmpty(CustomerCenterTel)) {
			values.put("CustomerCenterTel", CustomerCenterTel);
		} else {
			values.putNull("CustomerCenterTel");
		}

		if (!StringUtil.isEmpty(AppointmentTel)) {
			values.put("AppointmentTel", AppointmentTel);
		} else {
			values.putNull("AppointmentTel");
		}

		if (!StringUtil.isEmpty(Address)) {
			values.put("Address", Address);
		} else {
			values.putNull("Address");
		}

		if (!StringUtil.isEmpty(StoreImagePath)) {
			values.put("StoreImagePath", StoreImagePath);
		} else {
			values.putNull("StoreImagePath");
		}
		// SQLite matches column names without regard to case, so "longitude" writes the Longitude
		// column. The double goes into a varchar column, where text affinity stores 116.4 as the
		// text '116.4'.
		values.put("longitude", Longitude);
		values.put("Latitude", Latitude);

		if (!StringUtil.isEmpty(Logo)) {
			values.put("Logo", Logo);
		} else {
			values.putNull("Logo");
		}

		if (!StringUtil.isEmpty(AppointmentTimeValue)) {
			values.put("AppointmentTimeValue", AppointmentTimeValue);
		} else {
			values.putNull("AppointmentTimeValue");
		}

		// Stored as a number, 0 when never assigned; the column is varchar, so it is kept as text.
		values.put("TokenType", TokenType);

		if (!StringUtil.isEmpty(ViolationQueryUrl)) {
			values.put("ViolationQueryUrl", ViolationQueryUrl);
		} else {
			values.putNull("ViolationQueryUrl");
		}

		// No where clause is given, so the match condition is left to insertOrUpdate.
		return dao.insertOrUpdate(null, null, values, "S4ProjectSetting");
	}


}
