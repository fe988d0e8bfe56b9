/*
 * Runs SOAP calls through ksoap2 and plain HTTP requests through HttpURLConnection on one shared
 * cached thread pool. Every public method ends in send or request. These first post onStart to the
 * main thread, then queue the network work, and finally post a single callback that runs onSuccess
 * or onFailure followed by onFinish. Because onStart is posted before the work is queued and the
 * result after the work completes, the main thread sees them in that order.
 */
package com.elvirix.flowfree.network.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvirix.flowfree.util.CacheRepository;
import com.elvirix.flowfree.vo.Wrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 异步网络请求：SOAP（ksoap2）和 HTTP(JSON)。请求在后台线程执行，回调都在主线程：
 * onStart 最先，onSuccess/onFailure，onFinish 最后；任何异常都交给 onFailure。
 */
public class AsyncHttpClient {

	// 按方法名和参数表调用时的命名空间，服务端只按本地名匹配
	private static final String NAMESPACE = "http://service.mobile.outerfacade.vendor.example";
	/**
	 * Used as both connect and read timeout, in milliseconds, on the HTTP path only; the SOAP path
	 * does not set it.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Static, so every client instance shares one pool. A cached pool starts a new thread whenever
	 * all existing ones are busy, so concurrent requests are not queued behind each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread called
	 * the client.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 按 Wrapper 的注解调用：地址 @SOAPService.wsdl，方法 @SOAPObject.methodName，参数 in0 为 Wrapper
	 */
	public <T> void call(Wrapper request, WSBaseParser<T> parser,
			AsyncSoapResponseHandler<T> handler, Context context) {
		CacheRepository.ClassData classData = CacheRepository.getClassData(request.getClass());
		// The namespace and method name come from the request class via CacheRepository rather
		// than from NAMESPACE.
		SoapObject soapObject = new SoapObject(classData.getNamespace(), classData.getMethodName());
		soapObject.addProperty("in0", request);
		// The wsdl address from the same class data is the endpoint.
		send(soapObject, classData.getWsdl(), parser, handler);
	}

	/**
	 * 按方法名调用，参数按 params 的顺序发送
	 */
	public <T> void call(String methodName, Map<String, String> params, WSBaseParser<T> parser,
			AsyncSoapResponseHandler<T> handler, String url, Context context) {
		// The Map's iteration order decides the order of the SOAP parameters: a LinkedHashMap
		// keeps insertion order, while a HashMap does not.
		send(createRequest(methodName, params), url, parser, handler);
	}

	/**
	 * 同 call，参数值为整数
	 */
	public <T> void sendRequest(String methodName, Map<String, Integer> params, WSBaseParser<T> parser,
			AsyncSoapResponseHandler<T> handler, String url, Context context) {
		send(createRequest(methodName, params), url, parser, handler);
	}

	/**
	 * 无请求体的 POST
	 */
	public void post(String url, AsyncHttpResponseHandler<?> handler) {
		request("POST", url, null, null, handler);
	}

	/**
	 * @param contentType 为 null 时使用 entity 自身的类型
	 */
	public void post(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler<?> handler) {
		request("POST", url, entity, contentType, handler);
	}

	public void get(Context context, String url, AsyncHttpResponseHandler<?> handler) {
		request("GET", url, null, null, handler);
	}

	/**
	 * Adds one property per map entry under the fixed NAMESPACE.
	 */
	private SoapObject createRequest(String methodName, Map<String, ?> params) {
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			soapObject.addProperty(entry.getKey(), entry.getValue());
		}
		return soapObject;
	}

	private <T> void send(final SoapObject request, final String url, final WSBaseParser<T> parser,
			final AsyncSoapResponseHandler<T> handler) {
		// Posted before the worker is submitted, so onStart is queued on the main thread ahead of
		// the result callback.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Runnable callback;
				try {
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// Sent with an empty SOAPAction; the response is read from the envelope
					// afterwards.
					new HttpTransportSE(url).call("", envelope);
					// A response that is not a SoapObject fails the cast and goes to onFailure
					// like any other error.
					final T result = parser.parserWS((SoapObject) envelope.getResponse());
					callback = new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(result);
							handler.onFinish();
						}
					};
				} catch (Throwable t) {
					// Errors such as OutOfMemoryError are wrapped because onFailure takes an
					// Exception.
					final Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
					callback = new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e);
							handler.onFinish();
						}
					};
				}
				// Exactly one callback is posted per request, so onFinish runs once, after
				// whichever outcome occurred.
				mainHandler.post(callback);
			}
		});
	}

	private <T> void request(final String method, final String url, final HttpEntity entity,
			final String contentType, final AsyncHttpResponseHandler<T> handler) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// These stay 0 and null when the failure happens before a response arrives, for
				// example on a connect timeout, and are reported that way to onFailure.
				int status = 0;
				Header[] headers = null;
				byte[] body = null;
				Runnable callback;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod(method);
					// Only POST writes a body; with a null entity the output stream is still
					// opened and closed, which sends an empty body.
					if ("POST".equals(method)) {
						connection.setDoOutput(true);
						// An explicit contentType wins over the entity's own type; with neither,
						// no Content-Type header is set.
						if (contentType != null) {
							connection.setRequestProperty("Content-Type", contentType);
						} else if (entity != null && entity.getContentType() != null) {
							connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
						}
						OutputStream out = connection.getOutputStream();
						try {
							if (entity != null) {
								entity.writeTo(out);
							}
						} finally {
							out.close();
						}
					}
					status = connection.getResponseCode();
					headers = readHeaders(connection);
					// Statuses of 400 and above are read from the error stream, which can be null;
					// readBody then returns an empty array.
					body = readBody(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
					// Any status outside 200–299 is a failure: 404 becomes "HTTP 404", and 302
					// fails too because 302 / 100 is 3. Status, headers and body have already been
					// captured, so onFailure still receives them.
					if (status / 100 != 2) {
						throw new IOException("HTTP " + status);
					}
					// The body is decoded as UTF-8 and parsed by the handler's own parser, so a
					// JSONException also ends in onFailure.
					final T result = handler.parser.parseJSON(new String(body, "UTF-8"));
					callback = new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(result);
							handler.onFinish();
						}
					};
				} catch (final Throwable t) {
					// Copied into final locals so the main-thread callback sees the values that
					// were reached before the error.
					final int failedStatus = status;
					final Header[] failedHeaders = headers;
					final byte[] failedBody = body;
					callback = new Runnable() {
						@Override
						public void run() {
							handler.onFailure(failedStatus, failedHeaders, failedBody, t);
							handler.onFinish();
						}
					};
				}
				mainHandler.post(callback);
			}
		});
	}

	private static Header[] readHeaders(HttpURLConnection connection) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
			// getHeaderFields lists the status line under a null key, so it is skipped; a header
			// with several values yields one Header per value.
			if (entry.getKey() != null) {
				for (String value : entry.getValue()) {
					headers.add(new BasicHeader(entry.getKey(), value));
				}
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream yields an empty array rather than an error.
		if (in == null) {
			return out.toByteArray();
		}
		try {
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1; the finally block closes the
			// stream even if a read fails.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
