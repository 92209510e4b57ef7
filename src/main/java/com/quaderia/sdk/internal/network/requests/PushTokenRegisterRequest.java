/*
 * Sends a push token to the core server's /register_push path once the session has started. The
 * token is wrapped in a one-key JSON body, signed, and posted over a session connection stamped
 * with the inherited timestamp. Success returns null. Any other status code raises
 * HttpException(3) after the reply body is reported to analytics. A JSON build failure raises
 * HttpException(-1), and an I/O failure raises HttpException(-2).
 */
package com.quaderia.sdk.internal.network.requests;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.events.PushRegisteredEvent;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.ServerUrls;

import logging.core.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a push token via /register_push. Observers are told through a PushRegisteredEvent
 * only after a
 * 204 reply.
 */
public class PushTokenRegisterRequest extends NetworkRequest {

	private static final HashSet<Long> sessionStartDependency = new HashSet<Long>();

	static {
		// -1 names the session start request, so registration waits until the session has started.
		sessionStartDependency.add(-1L);
	}

	private final String registerUrl;
	private final String token;

	public PushTokenRegisterRequest(String token) {
		super(-2L, sessionStartDependency);
		this.token = token;
		registerUrl = ServerUrls.getInstance().getCoreUrl() + "/register_push";
	}

	@Override
	public int getPriority() {
		// Uses 1500 where the other requests in this package use 500.
		return 1500;
	}

	@Override
	public Object performRequest() throws HttpException {
		return registerToken();
	}

	public Void registerToken() throws HttpException {

		BufferedOutputStream out = null;
		HttpURLConnection urlConnection = null;
		JSONObject data = new JSONObject();

		try {
			data.put("token", token);
		} catch (JSONException e) {
			// The token itself is passed as the analytics label for this error.
			AnalyticsEvents.trackError("__/error/json", token, e);
			Logger.logException("Failed to create output JSON: " + e.getMessage(), e);
			throw new HttpException(-1);
		}

		try {
			URL url = new URL(registerUrl);
			urlConnection = HttpRequests
					.openSessionConnection(url, timestamp);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.addRequestProperty("Content-Type", "application/json");
			// body is built once and reused for both signing and writing, so the signed and sent
			// bytes match.
			String body = data.toString();
			HttpRequests.signRequest(urlConnection, body);
			urlConnection.connect();

			out = new BufferedOutputStream(urlConnection.getOutputStream());
			out.write(body.getBytes("UTF-8"));
			out.close();

			// check response code of supposed success
			int responseCode = urlConnection.getResponseCode();
			// Any code other than 204 counts as failure, even 200; the reply body is read for the
			// analytics report before the exception is raised.
			if (responseCode != 204) {
				AnalyticsEvents.trackRequestResult(
						"__/error/gcm/register", token,
						String.valueOf(responseCode), HttpRequests.readResponse(urlConnection).getBody());
				Logger.info("GCM ID registration unsuccessful, returned response code: " + responseCode + ".");
				throw new HttpException(3);
			} else {
				EventBusHolder.getBus().post(new PushRegisteredEvent(token));
				Logger.info("GCM ID registered.");
				return null;
			}

		} catch (IOException ex) {
			// An IOException is only logged here and then falls through to HttpException(-2).
			AnalyticsEvents.trackError("__/error/gcm/register",
					token, ex);
			Logger.log("Failed to register GCM ID.");
		} finally {
			// out is already closed on the normal path; closing again and disconnecting here cover
			// early exits, and a close failure is ignored so it cannot replace the exception in
			// flight.
			try {
				if (out != null) {
					out.close();
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (IOException e) {
				// Ignored
			}
		}
		throw new HttpException(-2);
	}
}
