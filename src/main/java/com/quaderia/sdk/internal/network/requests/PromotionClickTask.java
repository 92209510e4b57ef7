/*
 * Reports a click on a promotion to the server as a signed JSON POST. The three constructors share
 * one field setup. The overloads add either a list position or whether a video was shown, and
 * sendClick includes whichever one matches the promotion's runtime type. sendClick builds the
 * body, records it as an analytics event and then sends it, so the event is tracked even when the
 * network call later fails. Failures are logged to analytics and surface as HttpException, and
 * success returns null.
 */
package com.quaderia.sdk.internal.network.requests;

import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.ServerUrls;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import logging.core.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task used to report promotion clicks to the server
 */
public class PromotionClickTask extends NetworkRequest {

    /**
     * Holds -1, the ID of the SessionStartRequest, so this request waits until the session has
     * started.
     */
    private static final HashSet<Long> sessionStartDependency;

    static {

        sessionStartDependency = new HashSet<Long>();
        sessionStartDependency.add(-1L);

    }

    private final Promotion promotion;

    private final String clickUrl;

    private final String breakpoint;

    /**
     * When this is true the body gets "cache":"dyn". When it is false the key is left out entirely
     * rather than sent as false.
     */
    private boolean cacheEnabled;

    private boolean videoPresented;

    private long presentedTime;

    private boolean installed;
    private String tracking;

    /**
     * Stays 0 unless the position constructor is used, and it is sent only for grid and
     * recommended-apps promotions.
     */
    private int position;

    @Override
    public Object performRequest() throws HttpException {
        return sendClick();
    }

    public PromotionClickTask(String breakpoint, Promotion promotion, boolean cacheEnabled, long presentedTime, boolean installed, String tracking) {

        super(-2, PromotionClickTask.sessionStartDependency);

        this.promotion = promotion;
        // The click URL is fixed at construction from the core server URL that is current at that
        // time.
        this.clickUrl = ServerUrls.getInstance().getCoreUrl() + "/promo_click";
        this.presentedTime = presentedTime;
        this.installed = installed;
        this.breakpoint = breakpoint;
        this.cacheEnabled = cacheEnabled;
        this.videoPresented = false;
        this.tracking = tracking;

    }

    public PromotionClickTask(String breakpoint, Promotion promotion, boolean cacheEnabled, long presentedTime, boolean installed,  String tracking, int position) {

        this(breakpoint, promotion, cacheEnabled, presentedTime, installed, tracking);
        this.position = position;

    }

    /**
     * This overload requires a MediaPromotion. videoPresented is otherwise false, and it is sent
     * only when the promotion is a MediaPromotion.
     */
    public PromotionClickTask(String breakpoint, MediaPromotion promotion, boolean cacheEnabled, long presentedTime, boolean installed,  String tracking, boolean videoPresented) {

        this(breakpoint, promotion, cacheEnabled, presentedTime, installed, tracking);
        this.videoPresented = videoPresented;

    }

    public Void sendClick() throws HttpException {

        JSONObject outputJson = new JSONObject();

        try {

            outputJson.put("promotionTracking", promotion.getTracking());

            if (cacheEnabled) {
                outputJson.put("cache", "dyn");
            }

            outputJson.put("installed", installed);

            outputJson.put("breakpoint", breakpoint);

            outputJson.put("tracking", tracking);
            outputJson.put("presentedTime", presentedTime);

            // The grid and recommended-apps check runs first. A promotion matching neither branch
            // gets neither position nor videoPresented in the body.
            if(promotion instanceof GridPromotion || promotion instanceof RecommendedAppsPromotion){
                outputJson.put("position", position);
            } else if(promotion instanceof MediaPromotion){
                outputJson.put("videoPresented", videoPresented);
            }

        } catch (JSONException e) {
            Logger.log("Failed to create output JSON: " + e.getMessage(), e);
            AnalyticsEvents.trackError("__/error/promotions/click/other", promotion.getType(), e);
            // A JSON failure is reported before any network traffic, and the click analytics event
            // below is not recorded.
            throw new HttpException(-1);
        }

        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("data", outputJson.toString());
        // Tracks the exact body that will be posted, serialized under the single attribute "data".
        AnalyticsEvents.trackEvent("__/promotions/click", attributes, true);

        HttpURLConnection connection = null;
        BufferedOutputStream output = null;

        try {

            connection = HttpRequests.openSessionConnection(new URL(clickUrl), timestamp);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Content-Type", "application/json");

            // The signature is computed over the same string that is written to the stream, so the
            // JSON must not change between signing and writing.
            HttpRequests.signRequest(connection, outputJson.toString());

            connection.connect();

            output = new BufferedOutputStream(connection.getOutputStream());
            //noinspection CharsetObjectCanBeUsed
            output.write(outputJson.toString().getBytes("UTF-8"));
            // Closing flushes the buffered body, and the status code is read only after the full
            // body has been sent.
            output.close();

            int responseCode = connection.getResponseCode();

            // Only 204 is success. Any other status sends the code and the error body to analytics
            // and then throws, and the finally block disconnects either way.
            if (responseCode == 204) {
                Logger.log("Signaled click of promotion with breakpoint " + breakpoint);
            } else {
                AnalyticsEvents.trackRequestResult("__/error/promotions/click/network", promotion.getType(), String.valueOf(responseCode), HttpRequests.readResponse(connection).getBody());
                throw new HttpException(3);
            }

            return null;

        } catch (IOException e) {
            AnalyticsEvents.trackError("__/error/promotions/click/other", promotion.getType(), e);
            Logger.log("Failed to signal presentation of promotion with key " + breakpoint, e);
            throw new HttpException(-2);
        } finally {

            // Cleanup runs on success and on every exception. Close errors are ignored so they
            // cannot replace the HttpException being thrown.
            try {

                if (output != null) {
                    output.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

            } catch (IOException ignored) {
            }

        }

    }

    @Override
    public int getPriority() {
        return 500;
    }
}
