/*
 * Serializable fault record with an xUtils database id, plus HTML title and content.
 */
package t3.s4.modcommonfailure;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class Commonfailure implements Serializable {
	@Id
	public int CommonFaultId;
	public String Title;
	public String Content;

}
