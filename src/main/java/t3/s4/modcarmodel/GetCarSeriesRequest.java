/*
 * Request for the car series endpoint with no fields of its own.
 */
package t3.s4.modcarmodel;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/CarSeries/GetCarSeries")
public class GetCarSeriesRequest extends RequestBase {
}
