/*
 * Holds the signed-in user's profile, car and membership details and writes them as a row of the
 * user table through insertOrUpdate with no where clause. String fields that StringUtil.isEmpty
 * reports as empty are stored as SQL NULL. The int fields are always written, so an unset value
 * becomes 0. CarmodelId is the only string put without the check.
 */
package t3.s4.widgets;

import android.content.ContentValues;

import java.io.Serializable;

public class Userinfo implements Serializable {

	// 用户编号------
	public String UserCode;
	// 性别-----
	public int Sex;
	// 生日
	public String Birthday;
	// QQ-----
	public String QQ;
	// Email-----
	public String Email;
	// Vin码-----
	public String FrameNO;
	// 车牌号-----
	public String LicensePlate;
	// 车型ID-----
	public int CarSeriesId;
	// 车型名称-----
	public String CarSeriesName;
	// 车型编号-----
	public String CarmodelId;
	// 车款名称-----
	public String CarmodelName;
	// 手机号-----
	public String Mobile;
	// 昵称-----
	public String Name;
	// 购车日期-----
	public String DateOfBuyCar;
	// 行程距离-----
	public int TripDistance;
	// 车型图片-----
	public String CarModelImagePath;
	// 会话sessionkey-----
	public String SessionKey;
	// 积分-----
	public String Score;
	// 余额-----
	public int RemainingBalance;
	// 等级-----
	public int CustomerLevel;
	// 卡号-----
	public String Cardno;
	// 所在区县-----
	public String Region;
	// 状态-----
	public int Status;
	// S4会员卡种类-----
	public int CardType;

	public long Save(ISQLiteHelper dao) {
		ContentValues values = new ContentValues();
		if (!StringUtil.isEmpty(UserCode)) {
			values.put("UserCode", UserCode);
		} else {
			values.putNull("UserCode");
		}

		values.put("Sex", Sex);

		// The test here runs the other way round from the rest but has the same effect: empty
		// gives NULL. Calling toString on a String returns the same text.
		if (StringUtil.isEmpty(Birthday)) {
			values.putNull("Birthday");
		} else {
			values.put("Birthday", Birthday.toString());
		}

		if (!StringUtil.isEmpty(QQ)) {
			values.put("QQ", QQ);
		} else {
			values.putNull("QQ");
		}

		if (!StringUtil.isEmpty(Email)) {
			values.put("Email", Email);
		} else {
			values.putNull("Email");
		}

		if (!StringUtil.isEmpty(FrameNO)) {
			values.put("FrameNO", FrameNO);
		} else {
			values.putNull("FrameNO");
		}

		if (!StringUtil.isEmpty(LicensePlate)) {
			values.put("LicensePlate", LicensePlate);
		} else {
			values.putNull("LicensePlate");
		}
		values.put("CarSeriesId", CarSeriesId);

		if (!StringUtil.isEmpty(CarSeriesName)) {
			values.put("CarSeriesName", CarSeriesName);
		} else {
			values.putNull("CarSeriesName");
		}
		// Put without the empty check, so an empty string stays empty and a null is stored as
		// NULL.
		values.put("CarmodelId", CarmodelId);

		if (!StringUtil.isEmpty(CarmodelName)) {
			values.put("CarmodelName", CarmodelName);
		} else {
			values.putNull("CarmodelName");
		}
		if (!StringUtil.isEmpty(Mobile)) {
			values.put("Mobile", Mobile);
		} else {
			values.putNull("Mobile");
		}
		if (!StringUtil.isEmpty(Name)) {
			values.put("Name", Name);
		} else {
			values.putNull("Name");
		}
		if (!StringUtil.isEmpty(DateOfBuyCar)) {
			values.put("DateOfBuyCar", DateOfBuyCar);
		} else {
			values.putNull("DateOfBuyCar");
		}
		values.put("TripDistance", TripDistance);

		if (!StringUtil.isEmpty(CarModelImagePath)) {
			values.put("CarModelImagePath", CarModelImagePath);
		} else {
			values.putNull("CarModelImagePath");
		}
		if (!StringUtil.isEmpty(SessionKey)) {
			values.put("SessionKey", SessionKey);
		} else {
			values.putNull("SessionKey");
		}
		if (!StringUtil.isEmpty(Score)) {
			values.put("Score", Score);
		} else {
			values.putNull("Score");
		}
		// These ints go into varchar columns, so text affinity stores a balance of 150 as '150'.
		values.put("RemainingBalance", RemainingBalance);
		values.put("CustomerLevel", CustomerLevel);

		if (!StringUtil.isEmpty(Cardno)) {
			values.put("Cardno", Cardno);
		} else {
			values.putNull("Cardno");
		}

		if (!StringUtil.isEmpty(Region)) {
			values.put("Region", Region);
		} else {
			values.putNull("Region");
		}
		values.put("Status", Status);
		values.put("CardType", CardType);
		// SQLite table names ignore case, so "Userinfo" refers to the UserInfo table created by
		// MSQLiteOpenHelper.
		return dao.insertOrUpdate(null, null, values, "Userinfo");
	}
}
