/*
 * Plain data record for one rescue request, shown as one row in the history list; BreakdownId
 * tells records apart.
 */
package t3.s4.modrescue;

import java.util.Date;

public class Rescue{
    
	public Date BreakdownDateTime;
	public int BreakdownId;
	public String DealWithReplys;
	public String LicensePlate;
	public String Mobile;
	public String Name;
	public Date Rescuetime;
    // 0表示未处理，１表示已处理
	public int Status;
}
