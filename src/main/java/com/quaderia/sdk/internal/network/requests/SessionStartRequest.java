/*
 * Builds a signed JSON POST to the core server's app_start endpoint from the constructor's device
 * fields and the current session idid, then reads the reply. A 200 reply may start event tracking
 * for a returned signature, update the cache flush flag and cache hash, and supply a new idid,
 * which sendRequest returns. Every other outcome returns null or throws HttpException.
 * performRequest is the queue's entry point and delegates to sendRequest. getCacheHash and
 * isCacheFlush are meant to be read after the request ran, since the reply can overwrite both.
 */
package com.quaderia.sdk.internal.network.requests;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.utils.AppSession;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.HttpResponse;
import com.quaderia.sdk.internal.utils.ResponseException;
import com.quaderia.sdk.internal.utils.ServerUrls;

import logging.core.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the app start data to the server and returns the idid it hands back, if any.
 */
public class SessionStartRequest extends NetworkRequest {
	/**
	 * Built once in the constructor from the core server URL, so the endpoint is fixed for the
	 * life of this request object.
	 */
	private String url;
	private String sessionId;
	private String androidId;
	private final String idfa;
	private final boolean useIdfa;
	private boolean rooted;

	private boolean cacheFlush;
	/**
	 * Starts as the caller's hash and is sent with the request; a 200 reply containing cacheHash
	 * replaces it, so getCacheHash returns the server's value after such a call.
	 */
	private String cacheHash;

	public SessionStartRequest(String idfa, boolean useIdfa, String androidId, String sessionId, boolean rooted, String cacheHash) {
		super(-1L, null);

		this.sessionId = sessionId;
		this.androidId = androidId;
		this.idfa = idfa;
		this.useIdfa = useIdfa;
		this.rooted = rooted;

		this.url = ServerUrls.getInstance().getCoreUrl() + "/app_start";
		this.cacheHash = cacheHash;
		// Stays false unless a 200 reply carries a cacheFlush field.
		this.cacheFlush = false;
	}

	@Override
	public int getPriority() {
		return 500;
	}

	@Override
	public Object performRequest() throws HttpException {
		return sendRequest();
	}

	public String sendRequest() throws HttpException {
		// Create the connection
		HttpURLConnection conn = null;
		BufferedWriter wr = null;
		try {
			conn = HttpRequests.openTimedConnection(new URL(url), System.currentTimeMillis());
			// Configure HttpConnection
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Content-Type", "application/json");

			JSONObject json = new JSONObject();

			// The idid comes from the shared AppSession, not the constructor, and goes both in a
			// header and in the body; when there is none yet, neither is sent.
			String ididString = AppSession.getInstance().getIdid();
			if ( ididString != null ) {
				conn.setRequestProperty("X-Quaderia-Idid", ididString);
				json.put("idid", ididString);
			}

			if ( sessionId != null ) {
				conn.setRequestProperty("X-Quaderia-Session", sessionId);
			}

			if ( androidId != null ) {
				json.put("andid", androidId);
			}

			// useIdfa is only sent together with an idfa, so a null idfa drops both keys.
			if ( idfa != null ) {
				json.put("idfa", idfa);
				json.put("useIdfa", useIdfa);
			}

			if ( cacheHash != null ) {
				json.put("cacheHash", cacheHash);
			}

			// rooted is always present in the body, unlike the optional keys above.
			json.put("rooted", rooted);

			// Sign the request
			String body = json.toString();
			// Signing and every header must come before connect(), since HttpURLConnection rejects
			// request properties once connected; the signature covers this exact string, which is
			// the one written below, so the body must not be rebuilt in between.
			HttpRequests.signRequest(conn, body);

			// Send the request
			conn.connect();

			wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			wr.write(body);
			// Closing here flushes the body before the response is read; the finally block closes
			// again only to cover failures before this point, and a second close of a
			// BufferedWriter has no effect.
			wr.close();

			// Get any response
			HttpResponse response = HttpRequests.readResponse(conn);

			// A non-200 status that reaches this check falls through to the debug log and returns
			// null.
			if ( response.getStatusCode() == 200 ) {
				JSONObject responseJson = new JSONObject(response.getBody());

				if ( responseJson.has("signature") ) {
					Logger.debug("Starting application scan.");

					XplodeSdk.trackEvent(responseJson.getString("signature"), false);
				}

				if ( responseJson.has("cacheFlush") ) {
					cacheFlush = responseJson.getBoolean("cacheFlush");
				}

				if ( responseJson.has("cacheHash") ) {
					cacheHash = responseJson.getString("cacheHash");
				}

				// deliver() runs before the idid is returned; a 200 reply without an idid falls
				// through and returns null.
				if ( responseJson.has("idid") ){
					deliver();

					return responseJson.getString("idid");
				}

			}


			Logger.debug("Executed StartApp.");
		} catch ( ResponseException responseException ) {
			if ( responseException.getResponse() != null ) {
				if ( responseException.getResponse().getStatusCode() == 400 ) {
					Logger.error("======= XPLODE ERROR =======");
					Logger.error("You have used an AppHandle and AppSecret for an iOS app! Please use Android application AppHandle and AppSecret or Xplode WILL NOT work!");
					Logger.debug(responseException.getResponse().getBody());
				} else if ( responseException.getResponse().getStatusCode() == 401 ) {
					Logger.error("======= XPLODE ERROR =======");
					Logger.error("Your Xplode AppHandle or AppSecret is not valid. Please verify that your AppHandle and AppSecret are correct!");
					Logger.debug(responseException.getResponse().getBody());
				}
			}

			throw new HttpException(3);
		} catch ( IOException e ) {
			Logger.debug("Could not contact Quaderia server: " + e.getMessage());

			throw new HttpException(-2);
		} catch ( JSONException e ) {
			throw new HttpException(3);
		} finally {
			if ( wr != null ) {
				try {
					wr.close();
				} catch ( IOException ignored ) {
				}
			}

			// Disconnecting in finally releases the connection on every path, including when an
			// exception is rethrown.
			if ( conn != null ) {
				conn.disconnect();
			}
		}

		return null;
	}

	public String getCacheHash() {
		return cacheHash;
	}

	public boolean isCacheFlush() {
		return cacheFlush;
	}
}
