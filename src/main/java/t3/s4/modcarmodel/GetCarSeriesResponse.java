/*
 * Response carrying the series list that CarSeriesActivity reads when StatusCode is 1.
 */
package t3.s4.modcarmodel;

import com.dorrevio.http.ResponseBase;

import java.util.List;

public class GetCarSeriesResponse extends ResponseBase {
	public List<CarSeries> CarSeriess;
}
