/*
 * Builds, sends and reads HTTP requests for the SDK. get and post open connections through
 * openConnection, which needs a current session from the SDK's session manager. It then passes
 * through openAuthenticatedConnection to openTimedConnection, which gets the raw connection from
 * the shared factory and adds the accept, nonce and cached default headers. readResponse either
 * returns the status, headers and body, or salvages the error body and throws it inside a
 * ResponseException. signRequest hashes the method, URL and the identity headers already set into
 * a signature header, so it must run after they are in place.
 */
package com.quaderia.sdk.internal.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;
import com.quaderia.sdk.internal.SessionInfo;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.utils.connection.HttpConnectionFactory;

public class HttpRequests {

	/**
	 * Built on the first buildHeaders call and reused for every later request; it stays null until
	 * then.
	 */
	private static Map<String, String> defaultHeaders;
	
	/**
	 * Read when the class loads and again only while defaultHeaders is built, so a later change of
	 * the default locale never reaches the locale header.
	 */
	private static Locale locale = Locale.getDefault();

	/**
	 * Only read while defaultHeaders is built, so it has an effect only if it is true before the
	 * first buildHeaders call.
	 */
	private static boolean overrideCountry = false;

	/**
	 * Taken when the class loads; every connection opened here comes from this factory.
	 */
	private static HttpConnectionFactory connectionFactory = HttpConnectionFactory.getInstance();

	public static HttpResponse get(String url, Map<String, String> params) throws IOException {
		return get(url, params, null);
	}

	public static HttpResponse get(String url, Map<String, String> params, Map<String, String> headers) throws IOException {

		// A null params map adds no query at all, while an empty map yields a bare "?" because
		// encodeQuery returns an empty string for it.
		String query = ((params != null) ? "?" + HttpRequests.encodeQuery(params) : "");
		
		HttpURLConnection connection = HttpRequests.openConnection(new URL(url + query));
		
		if (headers != null) {
			for (Entry<String, String> entry : headers.entrySet()) {
				// setRequestProperty replaces any value the auth and default headers already put
				// under the same key, so callers can override those here.
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		
		return HttpRequests.readResponse(connection);
	}

	public static HttpResponse post(String url, String multipartCt, InputStream stream) throws IOException {
		return post(url, multipartCt, null, stream);
	}

	public static HttpResponse post(String url, String multipartCt, Map<String, String> headers, InputStream stream)
	        throws IOException {

		HttpURLConnection connection = HttpRequests.openConnection(new URL(url));
		
		if (headers != null) {
			for (Entry<String, String> entry : headers.entrySet()) {
				// addRequestProperty appends rather than replaces, so a key that is also a default
				// header ends up carrying both values.
				connection.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		// Set after the caller's headers, so this content type replaces any Content-Type passed in
		// headers.
		connection.setRequestProperty("Content-Type", multipartCt);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);

		OutputStream output = connection.getOutputStream();

		// Copies the body in 10 KB chunks until read returns -1; the input stream is not closed
		// here, so the caller keeps ownership of it.
		byte[] buffer = new byte[10240];
		int readBytes;
		while ((readBytes = stream.read(buffer)) != -1) {
			output.write(buffer, 0, readBytes);
		}

		// Closing the output ends the body before readResponse asks for the status code.
		output.close();

		return HttpRequests.readResponse(connection);
	}
	
	public static HttpURLConnection openConnection(URL url) throws IOException {
		return HttpRequests.openSessionConnection(url, null);
	}

	public static HttpURLConnection openSessionConnection(URL url, Long tstamp) throws IOException {
		XplodeSdk sdk = XplodeSdk.requireInstance();		
		SessionInfo sessionInfo = sdk.getSessionManager().getSession();
		// A null session is reported as an IOException, so callers handle it like any other
		// request failure.
		if (sessionInfo == null) {
			throw new IOException("Server did not respond to start request.");
		}
		return HttpRequests.openAuthenticatedConnection(url, tstamp, sessionInfo);
	}

	public static HttpURLConnection openAuthenticatedConnection(URL url, Long tstamp, SessionInfo sessionInfo) throws IOException {
		
		if (sessionInfo == null) {
			throw new IOException("Missing current session.");
		}
		
		// Timing, accept and default headers are added first; the identity and session headers
		// follow, and signRequest later reads them back.
		HttpURLConnection connection = HttpRequests.openTimedConnection(url, tstamp);
		
		connection.addRequestProperty("X-Quaderia-Idid", AppSession.getInstance().getIdid());
		connection.addRequestProperty("X-Quaderia-Session", sessionInfo.getSessionId());

		return connection;
	}
	
	/**
	 * Synchronized so that concurrent first requests build the map only once; later calls return
	 * the same map, so values such as the time zone offset and locale are taken once per process.
	 */
	public synchronized static Map<String, String> buildHeaders() {
		if (defaultHeaders == null) {
			// build them!
			defaultHeaders = new HashMap<String, String>();
			// Fallback name kept in the user agent if UTF-8 is reported unsupported.
			String encoded = "BROKEN_DEVICE";
			try {
				encoded = URLEncoder.encode(AppSession.getInstance().getHandle(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// no way this happens...
			}
			// Locale.US keeps the numbers in ASCII digits whatever the device locale; for example,
			// the handle "my app" with version 12 on SDK 23 gives "my+app/12 VendorSDK/41
			// Android/23 (gzip)".
			defaultHeaders.put("User-Agent", String.format(Locale.US, "%s/%d VendorSDK/%d Android/%d (gzip)",
			        encoded, AppSession.getInstance().getVersionCode(), 41, android.os.Build.VERSION.SDK_INT));
			// The raw handle goes into this header, unlike the URL-encoded form in the user agent.
			defaultHeaders.put("X-Quaderia-App", AppSession.getInstance().getHandle());
			defaultHeaders.put("X-Quaderia-Secret", AppSession.getInstance().getSecret());
			defaultHeaders.put("X-Quaderia-Build", String.valueOf(41));
			defaultHeaders.put("X-Quaderia-Device", DeviceInfo.getInstance().getUserAgent(AppSession.getInstance().getContext(), AppSession.getInstance().getFramework()));
			defaultHeaders.put("X-Quaderia-Android", "stores=Google;");
			defaultHeaders.put("X-Quaderia-Timezone", TimeZoneOffset.getOffsetHours());
			// Example: locale en_US gives "en_US/en".
			defaultHeaders.put("X-Quaderia-Locale", HttpRequests.locale.toString() + "/" + HttpRequests.locale.getLanguage());
			// for special country overrides:
			if(HttpRequests.overrideCountry) {
				defaultHeaders.put("X-Quaderia-Override-Country", "us");
			}
		}
		return HttpRequests.defaultHeaders;
	}
	
	/**
	 * Only adds request headers and does not connect, so signRequest and other headers can still
	 * be applied to the returned connection.
	 */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public static HttpURLConnection openTimedConnection(URL url, Long tstamp) throws IOException {
		
		HttpURLConnection connection = HttpRequests.connectionFactory.openConnection(url);
		
		connection.addRequestProperty("Accept-Encoding", "gzip");
		connection.addRequestProperty("Accept", "application/json;version=4");
		
		// A caller-supplied tstamp doubles as the nonce, so the nonce and X-Quaderia-Time carry
		// the same value.
		connection.addRequestProperty("X-Quaderia-Nonce", String.valueOf((tstamp != null) ? tstamp : System.currentTimeMillis()));
		
		// Every connection, authenticated or not, gets the cached default headers, including the
		// app secret that signRequest folds into its payload.
		for (Entry<String, String> e : HttpRequests.buildHeaders().entrySet()) {
			connection.addRequestProperty(e.getKey(), e.getValue());
		}
		
		if (tstamp != null) {
			connection.addRequestProperty("X-Quaderia-Time", String.valueOf(tstamp));
        }
		
		return connection;
	}

	/**
	 * Either returns an HttpResponse or throws a ResponseException; on the failure path code stays
	 * 0 and contents stays empty if even the error body cannot be read.
	 */
	public static HttpResponse readResponse(HttpURLConnection connection) throws ResponseException {

		int code = 0;
		String contents = "";

		try {

			// getResponseCode sends the request if it has not gone out yet; for an error status
			// getInputStream throws, which moves control to the catch below.
			int responseCode = connection.getResponseCode();

			Map<String, List<String>> responseHeaders = connection.getHeaderFields();
			String response = HttpRequests.readStream(connection.getInputStream(), HttpRequests.isGzipEncoded(connection));

			return new HttpResponse(responseCode, responseHeaders, response);

		}
		catch (IOException ex) {

			/*
			 * Ok, something happened, so throw an exception. However, try to recover whatever we can from the server before
			 * that.
			 */
			try {
    			Logger.log("Error code while retrieving URL " + connection.getResponseCode());
    			// getErrorStream can return null, which readStream turns into an IOException
    			// caught below, so code stays 0 and contents stays empty.
    			contents = HttpRequests.readStream(connection.getErrorStream(), HttpRequests.isGzipEncoded(connection));
    			/*
    			 * Check the error and log when the server signals an invalid IDID.
    			 */
    			code = connection.getResponseCode();
    			checkInvalidIdid(code, contents);
			} catch (IOException io_e) {
				/**
				 * There is nothing to do in this case (we already had an exception before reading the stream)
				 */
			}

		}

		// Headers are read again here because the try block may have failed before it captured
		// them.
		HttpResponse response = new HttpResponse(code, connection.getHeaderFields(), contents);
		throw new ResponseException(response);

	}

	/**
	 * Only a 400 whose JSON body has "code" 99 is logged; optInt gives 0 for a missing or
	 * non-numeric code, and a body that is not JSON is ignored.
	 */
	static void checkInvalidIdid(int code, String contents) {
		try {
			if (code == 400 && contents != null) {
				JSONObject jsonObject = new JSONObject(contents);
				int ecode = jsonObject.optInt("code");
				if (ecode == 99) {
					Logger.log("Invalid IDID signaled, clearing settings!");
				}
			}
		} catch (JSONException e) {
			/**
			 * We simply do nothing here and just let the server error propagate.
			 */
		}

	}

	/**
	 * The key is found by the map's own lookup, while each of its values is compared to "gzip"
	 * ignoring case.
	 */
	private static boolean isGzipEncoded(HttpURLConnection connection) {
		Map<String, List<String>> headers = connection.getHeaderFields();

		if (headers == null) {
			return false;
		}

		if (headers.containsKey("Content-Encoding")) {
			for (String header : headers.get("Content-Encoding")) {
				if (header.equalsIgnoreCase("gzip")) {
					return true;
				}
			}
		}

		return false;
	}

	private static String readStream(InputStream input, boolean gzip) throws IOException {

		if (input == null) {
			throw new IOException("Missing input stream!");
		}

		if (gzip) {
			// Wrapping before the reader is built makes the UTF-8 decoding run on the inflated
			// bytes.
			input = new GZIPInputStream(input);
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

		StringBuilder builder = new StringBuilder();
		String line = "";

		// readLine drops line terminators, so a multi-line body comes back joined without
		// newlines.
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}

		// Closing the outer stream also closes the stream it wraps.
		input.close();

		return builder.toString();

	}

	/**
	 * Example: {a=1, b=x y} gives "a=1&b=x+y", in the map's iteration order; a null or empty map
	 * gives "".
	 */
	public static String encodeQuery(Map<String, String> params) {

		String query = "";

		if ((params == null) || (params.size() == 0)) {
			return query;
		}

		StringBuilder builder = new StringBuilder();

		for (Entry<String, String> entry : params.entrySet()) {
			try {
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				builder.append("=");
				builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				builder.append("&");
			}
			catch (UnsupportedEncodingException e) {
				Logger.log(e, "Something went really wrong with encodings!");
				throw new RuntimeException("Unsupported encoding!");
			}
		}

		// The map is known to be non-empty here, so there is always one trailing "&" to drop.
		builder.deleteCharAt(builder.length() - 1);

		query = builder.toString();

		return query;

	}

	/**
	 * Signs with no extra text appended to the payload.
	 */
	public static void signRequest(HttpURLConnection connection) {
		HttpRequests.signRequest(connection, "");
	}

	/**
	 * Must run after the method and all X-Quaderia headers are set, and before the connection
	 * connects, since getRequestProperty cannot be read once connected. An absent header enters
	 * the payload as the text "null".
	 */
	public static void signRequest(HttpURLConnection connection, String extra) {

		String method = connection.getRequestMethod();
		String path = connection.getURL().getPath();
		String query = connection.getURL().getQuery();
		// Example: for a URL ending in "/load?a=1" the path is "/load" and the query becomes
		// "?a=1"; a URL with no query adds nothing.
		query = (((query != null) && (query.length() > 0)) ? "?" + query : "");
		String handle = connection.getRequestProperty("X-Quaderia-App");
		String secret = connection.getRequestProperty("X-Quaderia-Secret");
		String build = connection.getRequestProperty("X-Quaderia-Build");
		String idid = connection.getRequestProperty("X-Quaderia-Idid");
		// A connection without an identity header signs with NEW in both the payload and the
		// chain.
		idid = (idid != null) ? idid : "NEW";

		// Fields are joined with no separators, so their order alone shapes the payload; changing
		// the order or adding a field changes every signature.
		String payload = method + path + query + handle + secret + build + idid + connection.getRequestProperty("X-Quaderia-Session") + connection.getRequestProperty("X-Quaderia-Device") +connection.getRequestProperty("X-Quaderia-Nonce") + extra;

		// The payload is digested first, then placed between fixed strings together with the
		// identity before the whole chain is encoded.
		String chain = "SALT_PREFIX" + idid + "SALT_INFIX" + ActivityUtils.digest(payload) + "SALT_SUFFIX";

		// Calling signRequest twice adds a second signature value instead of replacing the first.
		connection.addRequestProperty("X-Quaderia-Signature", ActivityUtils.encode(chain));

	}

}
