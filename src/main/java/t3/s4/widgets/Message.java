/*
 * Push message stored as a row of the Message table. Save inserts it only when no row has the same
 * MessageId. Unlocked and ViewDetailed then set the State column to 1 and 2, starting from
 * NewMessage's 0. Every write goes through ISQLiteHelper.insertOrUpdate.
 */
package t3.s4.widgets;

import android.content.ContentValues;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {
	public int MessageId;
	public String ImagePath;
	public String Url;
	public String Title;
	public String Html;
	public int Type;
	public int State;
	public String MessageDate;
	/**
	 * State codes stored in the State column: 0 for new, 1 once unlocked, 2 once the details are
	 * viewed.
	 */
	public static int NewMessage = 0;
	public static int Unlocked = 1;
	public static int ViewDetailed = 2;

	/**
	 * 保存推送消息
	 * 
	 * @return
	 */
	public long Save(ISQLiteHelper dao) {
		// Stays 0 when the MessageId is already stored; otherwise it takes whatever insertOrUpdate
		// returns.
		long result = 0;
		if (dao.exist("Message", "MessageId=?",
				new String[] { String.valueOf(MessageId) })) {
			return result;
		}else{
			ContentValues values = new ContentValues();
			values.put("MessageId", String.valueOf(MessageId));
			values.put("ImagePath", ImagePath);
			values.put("Url", Url);
			values.put("Title", Title);
			values.put("Html", Html);
			values.put("Type", Type);
			// A new row always starts as NewMessage whatever the State field holds. MessageDate is
			// stored as the current time in milliseconds, not as the field's value.
			values.put("State", NewMessage);
			values.put("MessageDate", new Date().getTime());
			result = dao.insertOrUpdate("MessageDate=?", new String[]{String.valueOf(new Date().getTime())}, values, "Message");
		}
		return result;
	}
	/**
	 * 解锁
	 * 
	 * @param dao
	 * @return
	 */
	public long Unlocked(ISQLiteHelper dao) {
		ContentValues values = new ContentValues();
		values.put("State", Unlocked);
		// Writes only State, on this MessageId's row.
		return dao.insertOrUpdate("MessageId=?", new String[] { String.valueOf(MessageId) }, values, "Message");
	}
	/**
	 * 查看详情
	 * @param dao
	 * @return
	 */
	public long ViewDetailed(ISQLiteHelper dao){
		Log.d("m id", MessageId+"");
		 ContentValues values=new ContentValues();
		 // Sets State to 2 on this MessageId's row.
		 values.put("State", ViewDetailed);
		return dao.insertOrUpdate("MessageId=?", new String[] { String.valueOf(MessageId) }, values, "Message");
	}
}
