/*
 * One car model row, Serializable and keyed by CarModelId, cached locally under its CarSeriesId.
 */
package t3.s4.modcarmodel;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class CarModel implements Serializable {

	@Id public int CarModelId;
	public int CarSeriesId;
	public String Name;
	public String Color;
	public String OfficialQuote;
	public String PromotionRate;
	public String ImagePath;
	public String Policy;
	public String PolicyHtml;
}
