/*
 * Response carrying the car model list along with inherited ResponseBase fields.
 */
package t3.s4.modcarmodel;

import com.dorrevio.http.ResponseBase;

import java.util.List;

public class GetCarModelResponse extends ResponseBase {
	public List<CarModel> CarModels;

}
