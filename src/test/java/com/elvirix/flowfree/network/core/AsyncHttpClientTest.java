/*
 * Runs a local HttpServer and points the JVM's http.proxyHost and http.proxyPort at it. Requests
 * from AsyncHttpClient to any plain http URL then reach this server, and the request line carries
 * the full URL. The handler records the request line and body and answers with whatever reply and
 * contentType the test set beforehand. SOAP tests wrap their body element in ENVELOPE through
 * soapReply and pass recorder(), which appends each callback to events. idleUntilFinished pumps
 * the main looper until finish is recorded, then the tests compare the event order, the URL and
 * parts of the body.
 */
package com.elvirix.flowfree.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvirix.flowfree.parser.CommonParser;
import com.elvirix.flowfree.parser.HttpCommonParser;
import com.elvirix.flowfree.protocol.JSONRequestBodys;
import com.elvirix.flowfree.vo.UpdateInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client reaches the server through the proxy properties, and every answer or failure comes
 * back on the main thread in the order onStart, onSuccess/onFailure, onFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

	/**
	 * %s is replaced with the SOAP body element.
	 */
	private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

	private HttpServer server;
	/**
	 * Set by each test before its call; the handler sends it back as the response.
	 */
	private String reply;
	private String contentType;
	/**
	 * Written on the server's thread and read only after idleUntilFinished has let the request
	 * complete.
	 */
	private String requestLine;
	private String requestBody;
	private final List<String> events = new ArrayList<String>();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// A request sent through a proxy uses the absolute URI, so this holds the scheme,
				// host and path.
				requestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI();
				requestBody = read(exchange.getRequestBody());
				// reply must be set before a request arrives; with a null reply the handler fails.
				byte[] bytes = reply.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", contentType);
				// The exact byte length is sent as the content length.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void soapCallFromWrapperSendsAnnotatedMethodAndParsedAnswerReachesMainThread() {
		soapReply("<ns:getUpdateAppInfoResponse xmlns:ns=\"http://service\"><ns:out><resultCode>000000</resultCode></ns:out></ns:getUpdateAppInfoResponse>");
		// The wrapper object supplies the SOAP method, the endpoint and the parameters; none are
		// passed separately here.
		new AsyncHttpClient().call(new UpdateInfo("460001234567890", "3", "0", "13800000000"),
				new CommonParser(context, null), this.<Boolean>recorder(), context);
		idleUntilFinished();

		// For result code 000000 the CommonParser result is expected to be true.
		assertEquals("[start, success true, finish]", events.toString());
		assertEquals("POST http://203.0.113.10:28080/SamplePhoneService2/services/SystemCommonService", requestLine);
		assertTrue(requestBody, requestBody.contains(":getUpdateAppInfo xmlns:n0=\"service.mobile.outerfacade.vendor.example\"><in0>"));
		// The regex removes the n0 namespace declarations so the check only compares the element
		// order and values inside in0.
		assertTrue(requestBody, requestBody.replaceAll(" xmlns:n0=\"[^\"]*\"", "").contains("<in0><n0:IMSI>460001234567890</n0:IMSI>"
				+ "<n0:currentversion>3</n0:currentversion><n0:terminalType>0</n0:terminalType><n0:userNo>13800000000</n0:userNo></in0>"));
	}

	@Test
	public void refusedResultCodeReachesOnFailureAndNotEnoughFlowCardReachesHandler() {
		soapReply("<ns:getPrizeResultResponse xmlns:ns=\"http://service\"><ns:out><resultCode>200001</resultCode><describe>no</describe></ns:out></ns:getPrizeResultResponse>");
		final List<Integer> messages = new ArrayList<Integer>();
		// Records each message code posted to the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// Like InitAwardParser: a refused result code throws.
		WSBaseParser<Boolean> parser = new WSBaseParser<Boolean>(context, handler) {
			// The assertions expect checkResponse to post the refused result code to the handler
			// and return null. This parser then throws, and the failure callback fires.
			@Override
			public Boolean parserWS(SoapObject response) throws Exception {
				if (checkResponse(response) == null) {
					throw new NullPointerException();
				}
				return true;
			}
		};
		// LinkedHashMap keeps insertion order, so the parameter elements appear in the body in the
		// order the last assertion checks.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", "460001234567890");
		map.put("phoneNum", "13800000000");
		new AsyncHttpClient().call("getPrizeResult", map, parser, this.<Boolean>recorder(),
				"http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", context);
		idleUntilFinished();

		assertEquals("[start, failure NullPointerException, finish]", events.toString());
		assertEquals("[200001]", messages.toString());
		assertTrue(requestBody, requestBody.contains("<imsi>460001234567890</imsi><phoneNum>13800000000</phoneNum>"));
	}

	@Test
	public void soapFaultReachesOnFailure() {
		// A Fault element in the body is expected to arrive as a SoapFault whose message is the
		// faultstring.
		soapReply("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>boom</faultstring></soap:Fault>");
		// An empty map sends the call with no parameters.
		new AsyncHttpClient().call("getUserDetail", new LinkedHashMap<String, String>(), new CommonParser(context, null),
				this.<Boolean>recorder(), "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", context);
		idleUntilFinished();

		assertEquals("[start, failure SoapFault boom, finish]", events.toString());
	}

	@Test
	public void jsonPostSendsBodyAndParsesReply() throws Exception {
		reply = "{\"result\":\"success\"}";
		contentType = "application/json";
		new AsyncHttpClient().post(context, "http://203.0.113.10:28080/AppPhoneService2/PhoneAppServlet/userInfo",
				JSONRequestBodys.getFeedBackParams("13800000000", "460001234567890", "", "很好"), null,
				new AsyncHttpResponseHandler<String>(new HttpCommonParser()) {
					@Override
					public void onStart() {
						events.add("start");
					}

					@Override
					public void onSuccess(String result) {
						// A failed assertion here is thrown on the main looper while the test
						// idles it, so the test itself fails.
						assertEquals(Looper.getMainLooper(), Looper.myLooper());
						events.add("success " + result);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						events.add("failure " + error);
					}

					@Override
					public void onFinish() {
						events.add("finish");
					}
				});
		idleUntilFinished();

		// The parsed value is the string success, the value of the reply's result field.
		assertEquals("[start, success success, finish]", events.toString());
		assertEquals("POST http://203.0.113.10:28080/AppPhoneService2/PhoneAppServlet/userInfo", requestLine);
		// The request body is JSON carrying the feedback fields.
		JSONObject body = new JSONObject(requestBody);
		assertEquals("13800000000", body.getString("phoneNum"));
		assertEquals("很好", body.getString("content"));
	}

	private void soapReply(String body) {
		reply = String.format(ENVELOPE, body);
		contentType = "text/xml; charset=utf-8";
	}

	private <T> AsyncSoapResponseHandler<T> recorder() {
		return new AsyncSoapResponseHandler<T>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(T t) {
				// Confirms the result is delivered on the main thread, not on the network thread.
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				events.add("success " + t);
			}

			@Override
			public void onFailure(Exception e) {
				assertNotNull(e);
				// Only the exception's class name is recorded, plus the message for a SoapFault.
				events.add("failure " + e.getClass().getSimpleName() + (e instanceof SoapFault ? " " + e.getMessage() : ""));
			}

			@Override
			public void onFinish() {
				events.add("finish");
			}
		};
	}

	/**
	 * Pumps the main looper every 10 ms for up to 10 seconds of wall time, then idles once more.
	 * It never fails by itself: a missing finish shows up in the events assertion.
	 */
	private void idleUntilFinished() {
		long end = System.currentTimeMillis() + 10000;
		while (!events.contains("finish") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the whole stream and decodes it as UTF-8, so the Chinese feedback text survives the
	 * round trip.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
