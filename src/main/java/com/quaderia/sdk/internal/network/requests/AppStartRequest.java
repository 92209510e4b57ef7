/*
 * Posts the device facts as JSON to the core server's /app_start path and returns the idid string
 * from the reply. The constructor fixes the URL and the device values, and performRequest hands
 * off to requestDeviceId. That method opens a timed connection, signs the body, writes it and
 * parses the reply. A 200 reply may carry a signature, which is sent on as a tracked event, and an
 * idid, which triggers deliver() and is returned. Any other reply returns null; bad JSON or a
 * ResponseException gives HttpException(3), and an I/O failure gives HttpException(-2).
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
 * Asks the server for this device's idid. Unlike the other requests, it passes no dependencies,
 * so it does not wait for the session start.
 */
public class AppStartRequest extends NetworkRequest {
	private String appStartUrl;
	private String androidId;
	private final String idfa;
	private boolean rooted;
	private final boolean useIdfa;

	/**
	 * The URL is concatenated here, once, so a change to the core URL after construction does not
	 * reach a request already built.
	 */
	public AppStartRequest(String idfa, boolean useIdfa, String androidId, boolean rooted) {
		super(-2L, null);
		this.androidId = androidId;
		this.idfa = idfa;
		this.useIdfa = useIdfa;
		this.rooted = rooted;
		appStartUrl = ServerUrls.getInstance().getCoreUrl() + "/app_start";
	}

	@Override
	public int getPriority() {
		return 500;
	}

	@Override
	public Object performRequest() throws HttpException {
		return requestDeviceId();
	}

	/**
	 * Request a unique identifier for this device.
	 * 
	 * @return the server generated unique id, or null if none was returned
	 */
	public String requestDeviceId() throws HttpException {
		BufferedWriter writer = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(appStartUrl);
			// Uses a timed connection stamped with the current clock time, where the session-bound
			// requests in this package use openSessionConnection.
			urlConnection = HttpRequests.openTimedConnection(url, System.currentTimeMillis());
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json");

			JSONObject toSend = new JSONObject();
			// An idid already held by AppSession goes out both as a header and as a body key; when
			// AppSession has none, both are left out.
			String idid = AppSession.getInstance().getIdid();
			if (idid != null) {
				urlConnection.setRequestProperty("X-Quaderia-Idid", idid);
				toSend.put("idid", idid);
			}
			if (androidId != null) {
				toSend.put("andid", androidId);
			}

			urlConnection.setRequestProperty("X-Quaderia-Session", "Silent");
			// useIdfa is only sent together with an idfa, so a null idfa drops both keys while
			// rooted is always sent.
			if (idfa != null) {
				toSend.put("idfa", idfa);
				toSend.put("useIdfa", useIdfa);
			}

			toSend.put("rooted", rooted);

			String body = toSend.toString();
			// The signature covers this exact body string, which is the one written below;
			// building a different string between signing and writing would make the sent body
			// differ from the signed one.
			HttpRequests.signRequest(urlConnection, body);
			urlConnection.connect();
			writer = new BufferedWriter(new OutputStreamWriter(
					urlConnection.getOutputStream(), "UTF-8"));

			writer.write(body);
			writer.close();

			HttpResponse response = HttpRequests.readResponse(urlConnection);

			// A non-200 status, or a 200 reply without an idid key, skips deliver() and falls
			// through to return null.
			if (response.getStatusCode() == 200) {
				JSONObject respJson = new JSONObject(response.getBody());
				
				if (respJson.has("signature")) {
					XplodeSdk.trackEvent(respJson.getString("signature"), true);
				}
				
				if (respJson.has("idid")) {
					// deliver() runs only when an idid is actually present, just before it is
					// returned.
					deliver();
					return respJson.getString("idid");
				}
			}
		} catch (JSONException e) {
			// Malformed reply JSON is mapped to the same code 3 as a ResponseException.
			throw new HttpException(3);
		} catch (ResponseException e) {
			if (e.getResponse() != null) {
				Logger.log(e.getResponse().getBody());
			}
			throw new HttpException(3);
		} catch (IOException e) {
			Logger.log("Could not contact Acme server: " + e.getMessage());
			throw new HttpException(-2);
		} finally {
			// On success the writer is already closed; this covers failures between opening the
			// stream and that close, and the close error is swallowed so it cannot replace the
			// exception being thrown.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}
}
