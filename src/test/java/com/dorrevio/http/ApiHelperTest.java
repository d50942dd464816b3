/*
 * Runs ApiHelper against a local HTTP server that records each request's path and decoded form
 * body, and answers every request with an HTML page. The three request variants each send the same
 * request, and each is expected to fail exactly once with ResponseParseFail. All three must reach
 * one lower-case path and carry Id and a formatted Time field. The default locale is Turkish
 * during the calls.
 */
package com.dorrevio.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.dorrevio.net.ResponseParseFail;
import com.sun.net.httpserver.HttpServer;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

import org.junit.Test;

/** What ApiHelper sends for a request, and what it makes of an answer that is not JSON. */
public class ApiHelperTest extends AppTestBase {
	/** No @Apiurl, so the path comes from the class name. */
	public static class InfoRequest extends RequestBase {
		/**
		 * Expected in the body as "Id=5".
		 */
		public Long Id = 5L;
		/**
		 * The month argument counts from zero. The body is expected to carry this time as
		 * year-month-day and hour:minute:second.
		 */
		public Date Time = new GregorianCalendar(2024, Calendar.MAY, 1, 15, 4, 5).getTime();
	}

	@Test
	public void requestReachesItsPathWithItsFieldsAndAPageThatIsNotJsonFailsOnce() throws Exception {
		List<String> paths = Collections.synchronizedList(new ArrayList<String>());
		List<List<String>> bodies = Collections.synchronizedList(new ArrayList<List<String>>());
		// Port 0 lets the system choose a free loopback port, and the base URL is built from it.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			paths.add(ex.getRequestURI().getPath());
			// The body is decoded before it is split on &, so Time is compared with its space and
			// colons as plain text.
			bodies.add(Arrays.asList(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8).split("&")));
			byte[] page = "<html>Service Unavailable</html>".getBytes(UTF_8);
			// Status 200 with a body that is not JSON means the failure comes from parsing the
			// answer, not from the status.
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		server.start();
		Locale locale = Locale.getDefault();
		// In Turkish, lower-casing "I" gives a dotless i, yet the expected path holds plain "i".
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			ApiHelper api = new ApiHelper(app(), "http://127.0.0.1:" + server.getAddress().getPort() + "/Api/");
			List<Object> got = new ArrayList<Object>();
			IApiCallback<ResponseBase> callback = new IApiCallback<ResponseBase>() {
				public void onSuccess(ResponseBase response) { got.add(response); }
				public void onFailure(Exception exception) { got.add(exception.getClass()); }
			};
			api.request(new InfoRequest(), ResponseBase.class, callback);
			api.requestNotFillSSkey(new InfoRequest(), ResponseBase.class, callback);
			api.requestWithoutTicket(new InfoRequest(), ResponseBase.class, callback);
			waitFor("three answers", () -> got.size() >= 3);
			// The list holds one entry per callback, so a success or a repeated failure would
			// change it.
			assertEquals(Collections.nCopies(3, ResponseParseFail.class), got);
			assertEquals(Collections.nCopies(3, "/Api/apihelpertest$info"), paths);
			for (List<String> body : bodies)
				assertTrue(body.toString(), body.containsAll(List.of("Id=5", "Time=2024-05-01 15:04:05")));
		} finally {
			// Done in finally, so a failed assertion leaves no changed locale or open server for
			// later tests.
			Locale.setDefault(locale);
			server.stop(0);
		}
	}
}
