/*
 * Serializable message record passed in intents and stored locally, keyed by MessageRecordId;
 * ReadType holds ReadType_ViewDetail or ReadType_UnLock.
 */
package t3.s4.modlockscreenmessage;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class LockScreenMessage implements Serializable {
    @Id
    public int MessageRecordId;
    public String ImageUrl;
    public String Content;
    public String Title;
    public boolean IsRead;
    public int ReadType;
    
    public static int ReadType_ViewDetail = 0;
    public static int ReadType_UnLock = 1;
}
