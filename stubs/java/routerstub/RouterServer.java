// Stand-in for the Wi-Fi router that Routergate asks (a device): answers GET /passed.html with 200
// on the given loopback port, as a router whose free-internet agreement has passed.
package routerstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class RouterServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/passed.html", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		return http;
	}
}
