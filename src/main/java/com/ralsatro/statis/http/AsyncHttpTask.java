/*
 * Performs one request on a pool thread and reports the outcome to the callback as an
 * AsyncHttpResponse. run() encodes the params, appends them to the URL for GET, opens an http
 * connection, and sends headers and any body through doGet or doPost before passing the connection
 * to handleResponse. A 2xx body is read fully, passed through GZipUtil.uncompress and parsed by
 * the request's ModelParser into an OKAY response; other statuses yield FAIL. Exceptions are
 * caught in run and turned into a FAIL response by handleException, and an opened connection is
 * disconnected in the finally block.
 */
package com.ralsatro.statis.http;

import com.google.gson.Gson;
import com.ralsatro.statis.http.AsyncHttp.CharSet;
import com.ralsatro.statis.http.AsyncHttp.ContentEncoding;
import com.ralsatro.statis.http.AsyncHttp.ContentType;
import com.ralsatro.statis.http.AsyncHttp.Method;
import com.ralsatro.statis.http.AsyncHttpResponse.Status;
import com.ralsatro.statis.http.model.ModelParser;
import com.ralsatro.statis.util.GZipUtil;
import com.ralsatro.statis.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Implements the http task that will be submitted to thread pool.
 * 
 */
public class AsyncHttpTask implements Runnable {

	/**
	 * Text handed to the model parser to build the entity of every FAIL response, so callbacks get
	 * a parsed model even when no body was read.
	 */
	private static final String EMPTY_JSON_OBJECT = "{}";

	/**
	 * Connect and read timeouts, in milliseconds, applied in openConnection; 15000 gives each
	 * phase 15 seconds before an exception reaches handleException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 15000;

	private static final String PROTOCOL_HTTP = "http";

	private AsyncHttpRequest mRequest;

	private AsyncHttpCallback mCallback;

	public AsyncHttpTask(AsyncHttpRequest request, AsyncHttpCallback callback) {
		this.mRequest = request;
		this.mCallback = callback;
	}

	/**
	 * Headers are added before connect() because HttpURLConnection rejects request properties once
	 * connected; a GET sends no body, so output stays disabled.
	 */
	private void doGet(HttpURLConnection urlConnection, Map<String, String> headers) throws IOException {
		Logger.d("do GET");

		// write headers
		if (headers != null) {
			for (Entry<String, String> entry : headers.entrySet()) {
				urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		// no output data
		urlConnection.setDoOutput(false);

		urlConnection.connect();
	}

	/**
	 * A non-null postObject is sent as Gson JSON and wins over the encoded params, which are
	 * otherwise sent as a form body; with neither, no body is sent. These setRequestProperty calls
	 * replace caller headers of the same name, such as Accept.
	 */
	private void doPost(URLConnection urlConnection, Object postObject, String paramsEncoded, Map<String, String> headers)
			throws IOException, Exception {
		OutputStream output = null;
		try {
			Logger.d("do POST： params=" + paramsEncoded);

			// write headers
			if (headers != null) {
				for (Entry<String, String> entry : headers.entrySet()) {
					urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			byte[] dataToWrite = null;
			// if r.postObj is present, gson marshalling will override params set
			if (postObject != null) {
				Logger.d("postObj != null");
				Gson gson = new Gson();
				dataToWrite = gson.toJson(postObject).getBytes();

				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Type", ContentType.JSON.value());
				// The length is the byte count from getBytes(), which uses the platform default
				// charset, so it matches exactly what is written below.
				urlConnection.setRequestProperty("Content-Length", String.valueOf(dataToWrite.length));

				// add accept header to server return gzip encoded data
				urlConnection.setRequestProperty("Accept", ContentType.JSON.value());
				urlConnection.setRequestProperty("Accept-Encoding", ContentEncoding.GZIP.value());

			} else if (paramsEncoded != null) {
				Logger.d("paramsEncoded != null");
				// set entity str to be sent
				dataToWrite = paramsEncoded.getBytes();

				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Type",
						ContentType.ENCODED_URL.value());
				urlConnection.setRequestProperty("Content-Length",
						String.valueOf(dataToWrite.length));
				// add accept header to server return gzip encoded data
				urlConnection.setRequestProperty("Accept", ContentType.JSON.value());
				urlConnection.setRequestProperty("Accept-Encoding", ContentEncoding.GZIP.value());
			} else {
				urlConnection.setDoOutput(false);
			}

			// Connect only after every header is set; the body is written afterwards through
			// getOutputStream.
			urlConnection.connect();

			if (dataToWrite != null && dataToWrite.length > 0) {
				// write params encoded data into http body
				output = urlConnection.getOutputStream();
				output.write(dataToWrite);
				output.flush();
			}
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder("do post error: ").append(e);
			Logger.e(sb.toString());

			throw e;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Builds key=value pairs joined by '&', URL-encoding only the values with UTF-8; for {q: "a
	 * b"} the result is q=a+b. Returns null for a null or empty map, and an exception while
	 * encoding also leaves the result null, so no params are sent.
	 */
	private final String encodeRequestParams(Map<String, String> params) {
		String encoded = null;
		Set<Entry<String, String>> entries = params != null ? params.entrySet() : null;
		if (entries != null && entries.size() > 0) {
			StringBuilder builder = new StringBuilder();
			try {
				for (Entry<String, String> entry : entries) {
					// construct param
					builder.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), CharSet.UTF8.value())).append("&");
				}
				// get rid of the last '&'
				builder.deleteCharAt(builder.length() - 1);

				encoded = builder.toString();
			} catch (Exception e) {
			}
		}

		return encoded;
	}

	/**
	 * Reports a failure caught in run(); urlConnection is null when the failure happened before
	 * openConnection returned, for example on a malformed URL or a non-http scheme.
	 */
	private void handleException(URLConnection urlConnection, Exception exception) {
		if (mCallback == null) {
			Logger.v("request callback not set");
			return;
		}

		ModelParser parser = mRequest.getModelParser();
		if (parser == null) {
			throw new IllegalStateException("model parser not set");
		}

		try {
			if (urlConnection != null) {
				// Only for logging; reading the message can itself throw, and that exception is
				// ignored so the FAIL response is still delivered.
				String responseMessage = ((HttpURLConnection) urlConnection).getResponseMessage();
				StringBuilder sb = new StringBuilder("run http request error: ").append(responseMessage);
				Logger.e(sb.toString());
			}
		} catch (Exception e) {
		}

		AsyncHttpResponse response = new AsyncHttpResponse(parser.parse(EMPTY_JSON_OBJECT));
		response.setStatus(Status.FAIL).setRequest(mRequest).setMessage(exception.toString());

		mCallback.onRequestCompleted(response);
	}

	private void handleResponse(HttpURLConnection urlConnection) throws IOException {
		if (mCallback == null) {
			Logger.v("request callback not set");
			return;
		}

		ModelParser parser = mRequest.getModelParser();
		if (parser == null) {
			throw new IllegalStateException("model parser not set");
		}

		int statusCode = urlConnection.getResponseCode();
		// Any 2xx code counts as success: 201 is read like 200, while 301 or 404 go to the FAIL
		// branch.
		if (statusCode >= 200 && statusCode < 300) {
			Logger.d("http request succeed: " + statusCode);

			// succeeded, read server results
			InputStream input = null;
			ByteArrayOutputStream baos = null;
			try {
				input = urlConnection.getInputStream();

				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				int readLen = 0;
				while ((readLen = input.read(buffer)) != -1) {
					baos.write(buffer, 0, readLen);
				}

				byte[] src = baos.toByteArray();
				Logger.d("entity len: " + src.length);

				// ISO-8859-1 maps each byte 0-255 to one char, so the String holds the raw bytes
				// unchanged for GZipUtil.uncompress, which gets the same charset name.
				String srcEncode = CharSet.ISO88591.value();
				String uncompressed = new String(src, 0, src.length, srcEncode);
				String result = GZipUtil.uncompress(uncompressed, srcEncode);
				Logger.d("entity: " + result);

				AsyncHttpResponse response = new AsyncHttpResponse(parser.parse(result));
				response.setStatus(Status.OKAY).setRequest(mRequest);
				mCallback.onRequestCompleted(response);
			} catch (IOException e) {
				// Read errors are logged and rethrown; run() then reports them through
				// handleException as a FAIL response.
				StringBuilder sb = new StringBuilder("read response error: ").append(e);
				Logger.e(sb.toString());

				throw e;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
					}
				}

				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			StringBuilder sb = new StringBuilder("http request failed: ").append(statusCode);
			String responseMessage = urlConnection.getResponseMessage();
			sb.append(", message=").append(responseMessage);
			Logger.e(sb.toString());

			// For a non-2xx status, the entity comes from parsing the empty JSON object and the
			// message is the server's status text, which may be null.
			AsyncHttpResponse response = new AsyncHttpResponse(parser.parse(EMPTY_JSON_OBJECT));
			response.setStatus(Status.FAIL).setMessage(responseMessage).setRequest(mRequest);
			mCallback.onRequestCompleted(response);
		}
	}

	private HttpURLConnection openConnection(URL url) throws IOException, ProtocolException {
		// Only the http scheme, in any letter case, is accepted; an https URL throws
		// ProtocolException here, which run() passes to handleException with no connection.
		if (!PROTOCOL_HTTP.equalsIgnoreCase(url.getProtocol())) {
			StringBuilder sb = new StringBuilder("unsupported protocol : ").append(url.getProtocol());
			throw new ProtocolException(sb.toString());
		}

		StringBuilder sb = new StringBuilder("http request: ").append(url);
		Logger.d(sb.toString());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setDoInput(true);
		return connection;
	}

	@Override
	public void run() {
		HttpURLConnection urlConnection = null;
		try {
			Map<String, String> encodedParams = mRequest.getParams();
			String paramsEncoded = encodeRequestParams(encodedParams);
			Logger.d("params encoded: " + paramsEncoded);

			Method method = mRequest.getMethod();
			String requestUrl = mRequest.getUrlString();
			// GET requests carry their params in the query string
			if (method == Method.GET && paramsEncoded != null) {
				requestUrl = new StringBuilder(requestUrl).append("?").append(paramsEncoded).toString();
			}
			URL url = new URL(requestUrl);

			urlConnection = openConnection(url);

			if (method == Method.POST) {
				urlConnection.setRequestMethod("POST");
				doPost(urlConnection, mRequest.getPostObject(), paramsEncoded, mRequest.getHeaders());
			} else if (method == Method.GET) {
				urlConnection.setRequestMethod("GET");
				doGet(urlConnection, mRequest.getHeaders());
			}

			handleResponse(urlConnection);
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder("http request error: ").append(e);
			Logger.e(sb.toString());
			handleException(urlConnection, e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
