/*
 * Push message record shared by the network responses, the local database (keyed by PushMessageId)
 * and intent extras.
 */
package t3.s4.modmessage;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.Date;

public class PushMessage implements Serializable {
	/**
	 * Marks PushMessageId as the xUtils database key used by findAll and save.
	 */
	@Id
	public int PushMessageId;

	public String Title;

	public String Content;

	public Date Date;

	public String BusModule;

	public Integer BusTagId;

	/**
	 * Boxed Boolean, so a record with no value stored reads back as null.
	 */
	public Boolean IsRead;

	public String ImageFileUrl;

}
