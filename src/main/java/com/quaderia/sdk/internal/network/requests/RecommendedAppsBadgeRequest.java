/*
 * Posts a set of tracking ids to the core server's /recommended_apps_badge path once the session
 * has started, and publishes the server's JSON reply as a JsonEvent on the shared event bus.
 * performRequest hands off to sendTrackingList, which builds, signs and writes the body, then
 * reads the reply. Only a 200 reply leads to deliver() and the event; other statuses return null
 * without a trace. Bad reply JSON becomes HttpException(3), and an I/O failure becomes
 * HttpException(-2).
 */
package com.quaderia.sdk.internal.network.requests;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.JsonEvent;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.HttpResponse;
import com.quaderia.sdk.internal.utils.ServerUrls;

import logging.core.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedAppsBadgeRequest extends NetworkRequest {

	private static final HashSet<Long> sessionStartDependency = new HashSet<Long>();

	static {
		// -1 names the session start request, so the badge request waits until the session has
		// started.
		sessionStartDependency.add(-1L);
	}

	private final String badgeUrl;
	private final Set<String> trackingList;

	public RecommendedAppsBadgeRequest(Set<String> trackingList) {
		super(-2L, sessionStartDependency);
		this.trackingList = trackingList;
		badgeUrl = ServerUrls.getInstance().getCoreUrl()
				+ "/recommended_apps_badge";
	}

	@Override
	public int getPriority() {
		return 500;
	}

	@Override
	public Object performRequest() throws HttpException {
		return sendTrackingList();
	}

	public Void sendTrackingList() throws HttpException {
		BufferedOutputStream output = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(badgeUrl);
			// Stamped with the current clock time, not with the inherited timestamp the other
			// session requests here pass.
			urlConnection = HttpRequests.openSessionConnection(url,
					System.currentTimeMillis());
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json");

			JSONObject json = new JSONObject();
			// A null trackingList sends an empty object {}, while an empty set sends
			// {"trackingList":[]}.
			if (trackingList != null) {
				JSONArray trackingSet = new JSONArray();
				for (String tic : trackingList)
					trackingSet.put(tic);
				json.put("trackingList", trackingSet);
			}

			// Signing and writing each call json.toString() on the same unchanged object, so both
			// see the same text.
			HttpRequests.signRequest(urlConnection, json.toString());
			urlConnection.connect();
			output = new BufferedOutputStream(urlConnection.getOutputStream());
			output.write(json.toString().getBytes("UTF-8"));
			output.close();

			HttpResponse response = HttpRequests.readResponse(urlConnection);
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				JSONObject responseObj = new JSONObject(response.getBody());
				// deliver() and the event both come after the reply has parsed, so a malformed 200
				// body triggers neither and ends in HttpException(3).
				deliver();
				EventBusHolder.getBus().post(new JsonEvent(responseObj));
			}
		} catch (JSONException e) {
			throw new HttpException(3);
		} catch (IOException e) {
			Logger.log("Could not contact Acme server: " + e.getMessage());
			throw new HttpException(-2);
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
			// On the normal path the stream is already closed; this close covers failures after
			// the stream was opened, and its error is swallowed.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

}
