/*
 * Writes a message into the LockMessage table, matched on MessageId. Text fields that
 * StringUtil.isEmpty reports as empty are stored as SQL NULL. Unlike Message, it has no State, and
 * it stores MessageDate exactly as given.
 */
package t3.s4.widgets;

import android.content.ContentValues;

import java.io.Serializable;

public class NewMessage implements Serializable {

	public int MessageId;
	public String ImagePath;
	public String Url;
	public String Title;
	public String Html;
	public int Type;
	public String MessageDate;

	/**
	 * 保存推送消息
	 * 
	 * @return
	 */
	public long Save(ISQLiteHelper dao) {
		ContentValues values = new ContentValues();
		values.put("MessageId", MessageId);

		if (!StringUtil.isEmpty(ImagePath)) {
			values.put("ImagePath", ImagePath);
		} else {
			values.putNull("ImagePath");
		}

		if (!StringUtil.isEmpty(Url)) {
			values.put("Url", Url);
		} else {
			values.putNull("Url");
		}

		if (!StringUtil.isEmpty(Html)) {
			values.put("Html", Html);
		} else {
			values.putNull("Html");
		}
		if (!StringUtil.isEmpty(Title)) {
			values.put("Title", Title);
		} else {
			values.putNull("Title");
		}
		values.put("Type", Type);
		values.put("MessageDate", MessageDate);
		return dao.insertOrUpdate("MessageId=?", new String[] { String.valueOf(MessageId) }, values, "LockMessage");
	}
}
