/*
 * Tells the core server's /promo_present path that a promotion was shown, after first recording
 * the same JSON as an analytics event. performRequest hands off to sendPresentation. It builds a
 * body with the promotion's tracking, breakpoint, presented time, an optional cache marker and a
 * trackingList whose content depends on the promotion's concrete type. Only a JSON build failure
 * raises HttpException(-1). Network failures and non-204 replies are reported to analytics and
 * logged, and the method still returns null.
 */
package com.quaderia.sdk.internal.network.requests;

import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.promo.model.InterstitialPromotion;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.ServerUrls;

import logging.core.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionPresentRequest extends NetworkRequest {

	private static final HashSet<Long> sessionStartDependency = new HashSet<Long>();

	static {
		// -1 is the ID of the SessionStartRequest, so this request waits until the session has
		// started.
		sessionStartDependency.add(-1L);
	}

	private final String presentUrl;
	private final String breakpoint;
	private final Promotion promotion;
	/**
	 * Read only for GridPromotion and RecommendedAppsPromotion; null is allowed and yields an
	 * empty trackingList array.
	 */
	private Set<String> trackingList = null;

	private final boolean cached;
	private final long presentedTime;

	/**
	 * Set only by the media constructor and sent only for MediaPromotion instances; a media
	 * promotion built through the other constructor sends false.
	 */
	private boolean videoPresented;

	@Override
	public Object performRequest() throws HttpException {
		return sendPresentation();
	}

	public PromotionPresentRequest(String breakpoint, Promotion promotion,
			boolean cached, long presentedTime, Set<String> trackingSet) {
		super(-2L, sessionStartDependency);

		this.promotion = promotion;
		this.presentedTime = presentedTime;
		presentUrl = ServerUrls.getInstance().getCoreUrl() + "/promo_present";
		this.trackingList = trackingSet;
		this.cached = cached;
		this.breakpoint = breakpoint;
	}

	/**
	 * Media variant: passes a null tracking set, since sendPresentation takes a media promotion's
	 * tracking from its target, then records whether the video was presented.
	 */
	public PromotionPresentRequest(String breakpoint,
			MediaPromotion promotion, boolean cached, long presentedTime,
			boolean videoPresented) {
		this(breakpoint, promotion, cached, presentedTime, null);
		this.videoPresented = videoPresented;
	}

	public Void sendPresentation() throws HttpException {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("promotionTracking", promotion.getTracking());
			// The cache key appears only for cached presentations; otherwise it is left out rather
			// than sent as false.
			if (cached) {
				jsonData.put("cache", "dyn");
			}
			jsonData.put("breakpoint", breakpoint);

			jsonData.put("presentedTime", presentedTime);

			if (promotion instanceof MediaPromotion) {
				jsonData.put("videoPresented", videoPresented);
			}

			// Interstitial and media promotions give exactly one entry, the target's tracking.
			// Grid and recommended-apps promotions give every id in trackingList in the set's
			// iteration order, so a set {a, b} becomes [a, b] or [b, a].
			JSONArray trackingListArray = new JSONArray();

			if (promotion instanceof InterstitialPromotion) {
				trackingListArray.put(((InterstitialPromotion) promotion)
						.getTarget().tracking);
			} else if (promotion instanceof MediaPromotion) {
				trackingListArray.put(((MediaPromotion) promotion).getTarget()
						.tracking);
			} else if (promotion instanceof GridPromotion
					|| promotion instanceof RecommendedAppsPromotion) {
				if (trackingList != null) {
					for (String trackingId : trackingList) {
						trackingListArray.put(trackingId);
					}
				}
			} else {
				throw new IllegalArgumentException("Not implemented yet.");
			}

			jsonData.put("trackingList", trackingListArray);

		} catch (JSONException ex) {
			// A JSON failure is tracked and turned into HttpException(-1) before any connection is
			// opened, so nothing reaches the server.
			AnalyticsEvents.trackError("__/error/promotions/present/other",
					promotion.getType(), ex);
			Logger.log("Failed to create output JSON: " + ex.getMessage());
			throw new HttpException(-1);
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("data", jsonData.toString());
		// The payload is tracked before sending, so the event is recorded even when the network
		// call later fails.
		AnalyticsEvents.trackEvent("__/promotions/present", data, true);
		BufferedOutputStream out = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(presentUrl);
			// Unlike AppStartRequest, this uses a session connection stamped with the inherited
			// timestamp.
			urlConnection = HttpRequests.openSessionConnection(url, timestamp);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.addRequestProperty("Content-Type", "application/json");
			// The signed string and the written bytes come from separate toString() calls on the
			// same object; changing jsonData between them would make the sent body differ from the
			// signed one.
			HttpRequests.signRequest(urlConnection, jsonData.toString());
			urlConnection.connect();

			out = new BufferedOutputStream(urlConnection.getOutputStream());
			out.write(jsonData.toString().getBytes("UTF-8"));
			out.close();

			int responseCode = urlConnection.getResponseCode();

			// Only 204 counts as success; any other code, including 200, is reported with its body
			// as a network error, yet the success line is still logged and the method returns
			// normally.
			if (responseCode != 204) {
				AnalyticsEvents.trackRequestResult(
						"__/error/promotions/present/network",
						promotion.getType(), String.valueOf(responseCode),
						HttpRequests.readResponse(urlConnection).getBody());
			}
			Logger.log("Signaled presentation of promotion with key "
					+ breakpoint);
		} catch (IOException ex) {
			AnalyticsEvents.trackError("__/error/promotions/present/other",
					promotion.getType(), ex);
			Logger.log("Failed to signal presentation of promotion with key "
					+ breakpoint);
			Logger.log(ex.toString());
		} finally {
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
		return null;
	}

	@Override
	public int getPriority() {
		return 500;
	}

}
