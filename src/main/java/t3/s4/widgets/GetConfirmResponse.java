/*
 * Response type for the get-confirm call, adding nothing to ResponseBase.
 */
package t3.s4.widgets;

import com.dorrevio.http.ResponseBase;

public class GetConfirmResponse extends ResponseBase {
}
