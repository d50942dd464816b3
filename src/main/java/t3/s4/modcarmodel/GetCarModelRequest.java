/*
 * Request for the car-model endpoint, filtered by one series id.
 */
package t3.s4.modcarmodel;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/CarModel/GetCarModel")
public class GetCarModelRequest extends RequestBase {
	public int CarSeriesId;
}
