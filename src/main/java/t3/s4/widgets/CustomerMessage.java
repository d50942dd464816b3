/*
 * Holds one customer message or question and saves it as a new CustomerMessage row through
 * ISQLiteHelper.insert. Empty string fields become NULL, and both int codes are always written.
 */
package t3.s4.widgets;

import android.content.ContentValues;

import java.io.Serializable;

public class CustomerMessage implements Serializable {

    public String CustomerMessageId;// 自增编码

    public String Message; // 消息

    public String MessageDate; // 消息日期

    public int MessageType;// 消息类型（1消息、2问题）

    public int QuestionType;// 问题类型（1提问、2反馈、3建议）

    public long Save(ISQLiteHelper dao) {
        ContentValues cv = new ContentValues();
        if (!StringUtil.isEmpty(CustomerMessageId))
            cv.put("CustomerMessageId", CustomerMessageId);
        else cv.putNull("CustomerMessageId");
        if (StringUtil.isEmpty(Message))
            cv.putNull("Message");
        else
            cv.put("Message", Message);
        if (!StringUtil.isEmpty(MessageDate))
            cv.put("MessageDate", MessageDate);
        else
            cv.putNull("MessageDate");
        // The two int codes are written without any check. An instance whose types were never set
        // is stored with 0 in both columns, since 0 is the default for an int field.
        cv.put("MessageType", MessageType);
        cv.put("QuestionType", QuestionType);
        return dao.insert(null, null, cv, "CustomerMessage");
    }
}
