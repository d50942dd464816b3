/*
 * Holds one lock-screen message from the pull response and stores it in the LockMessage table at
 * most once per message id.
 */
package t3.s4.widgets;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Date;

public class LockMessage implements Serializable {

    public int Messageid; // id编码
    public String Title; // 标题
    public String Content; // 内容
    public boolean ContentIsHtml;// 0是1非
    public String Url;// 链接详情
    public String Imageurl;// 图片地址
    public String MessageDate;// 消息日期

    /**
     * Returns 0 when nothing was written, or else the helper's insertOrUpdate result.
     */
    public long Save(ISQLiteHelper dao) {
        long result = 0;

        // If a row with this MessageId already exists, the save is skipped entirely and 0 is
        // returned.
        if (!dao.exist("LockMessage", "MessageId=?", new String[]{String.valueOf(Messageid)})) {

            ContentValues cv = new ContentValues();
            cv.put("MessageId", String.valueOf(Messageid));
            cv.put("Title", Title);
            cv.put("Content", Content);
            // True is stored as "0" and false as "1", following the 0-is, 1-not convention in the
            // field comment.
            if (ContentIsHtml)
                cv.put("ContentIsHtml", String.valueOf(0));
            else
                cv.put("ContentIsHtml", String.valueOf(1));
            cv.put("Url", Url);
            cv.put("Imageurl", Imageurl);

            // The MessageDate field is not saved. The column gets the current time in epoch
            // milliseconds instead.
            cv.put("MessageDate", new Date().getTime());
            // The match criteria use a second, separate reading of the current time.
            result = dao.insertOrUpdate("MessageDate=?", new String[]{String.valueOf(new Date().getTime())}, cv, "LockMessage");

        }
        return result;
    }
}
