/*
 * Request that carries a message id and a click-type code.
 */
package t3.s4.widgets;

import com.dorrevio.http.RequestBase;

public class ConfirmMessageRequest extends RequestBase {
    public int MessageId;
    public int ClickType;
}
