/*
 * Saves one router code into the Router table, as NULL when empty, passing no where clause to
 * insertOrUpdate.
 */
package t3.s4.widgets;

import android.content.ContentValues;

public class RouterCode {

	public String RouterCode;

	public long Save(ISQLiteHelper dao) {
		ContentValues values = new ContentValues();

		if (!StringUtil.isEmpty(RouterCode)) {
			values.put("RouterCode", RouterCode);
		} else {
			values.putNull("RouterCode");
		}
		return dao.insertOrUpdate(null, null, values, "Router");
	}
}
