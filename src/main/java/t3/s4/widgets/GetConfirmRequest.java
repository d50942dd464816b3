/*
 * Request that carries a message id and a type code, both as ints.
 */
package t3.s4.widgets;

import com.dorrevio.http.RequestBase;

public class GetConfirmRequest extends RequestBase {
    public int Messageid;
    public int Type;
}
