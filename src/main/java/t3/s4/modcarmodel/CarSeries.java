/*
 * Car series row keyed by CarSeriesId, cached locally and Serializable.
 */
package t3.s4.modcarmodel;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class CarSeries implements Serializable {
	
	@Id public int CarSeriesId;
	public String Name;
	public String ImagePath;

}
