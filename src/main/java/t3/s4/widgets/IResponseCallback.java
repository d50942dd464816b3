/*
 * Callback that receives either a typed response or a TxException, each paired with an id string.
 */
package t3.s4.widgets;

public interface IResponseCallback<T> {
    void onResponse(T response, String id);

    void onError(TxException error, String id);
}
