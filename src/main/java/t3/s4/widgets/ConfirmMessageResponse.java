/*
 * Response type for the confirm-message call, adding nothing to ResponseBase.
 */
package t3.s4.widgets;

import com.dorrevio.http.ResponseBase;

public class ConfirmMessageResponse extends ResponseBase {
}
