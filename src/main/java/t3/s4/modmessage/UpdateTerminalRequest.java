/*
 * Request that registers the device terminal and push token with the server.
 */
package t3.s4.modmessage;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/Customer/UpdateTerminal")
public class UpdateTerminalRequest extends RequestBase {
}
