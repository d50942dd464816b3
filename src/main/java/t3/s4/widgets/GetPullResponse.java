/*
 * Response of the pull call, holding the returned LockMessage items, each of which can be stored
 * with LockMessage.Save.
 */
package t3.s4.widgets;

import com.dorrevio.http.ResponseBase;

import java.util.List;

public class GetPullResponse extends ResponseBase {
    public List<LockMessage> lockMessage;

}
