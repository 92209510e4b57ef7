/*
 * Fetches the promotion for one breakpoint with an authenticated, signed request that carries no
 * body, and turns the response into bus events. loadPromotion attaches the session from the SDK's
 * session manager and then branches on the status. 204 means no promotion, 300 and above is a
 * server error, and anything else is parsed as breakpoint settings plus an optional promotion.
 * Every event is keyed by getCacheKey, which folds in the index only for load type 2. equals and
 * hashCode use the same four fields.
 */
package com.quaderia.sdk.internal.network.requests;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;

import com.quaderia.sdk.DockResult;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.SessionInfo;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.exceptions.InternalException;
import com.quaderia.sdk.internal.events.BreakpointLoaded;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.events.PromotionErrorEvent;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.utils.HttpRequests;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import logging.core.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionLoadTask extends NetworkRequest {

    private static final HashSet<Long> sessionStartDependency;

    static {

        sessionStartDependency = new HashSet<Long>();
        sessionStartDependency.add(-1L);

    }

    private String promotionUrl;
    private String breakpointKey = null;
    /**
     * Both references are weak, so a queued load does not keep the activity alive. The application
     * context is taken at construction, so the activity must be non-null.
     */
    private final WeakReference<Activity> activityRef;
    private WeakReference<Context> contextRef;
    private int loadType;
    private int promotionIndex;

    @Override
    public Object performRequest() throws HttpException {
        return loadPromotion();
    }

    @TargetApi(9)
    public PromotionLoadTask(String promotionUrl, Activity activity, String breakpointKey, int loadType) {

        super(-2, PromotionLoadTask.sessionStartDependency);

        this.activityRef = new WeakReference<Activity>(activity);
        this.contextRef = new WeakReference<Context>(activity.getApplicationContext());
        this.breakpointKey = breakpointKey;
        this.loadType = loadType;
        this.promotionUrl = promotionUrl;

    }

    /**
     * Fixes loadType to 2, which is the only type whose cache key includes promotionIndex.
     */
    public PromotionLoadTask(String promotionUrl, int promotionIndex, Activity activity, String breakpointKey) {

        this(promotionUrl, activity, breakpointKey, 2);
        this.promotionIndex = promotionIndex;

    }

    public String loadPromotion() throws HttpException {

        HttpURLConnection connection;
        int responseCode;

        try {

            SessionInfo session = XplodeSdk.requireInstance().getSessionManager().getSession();
            connection = HttpRequests.openAuthenticatedConnection(new URL(promotionUrl), timestamp, session);

            HttpRequests.signRequest(connection);

            responseCode = connection.getResponseCode();

            String json = null;

            // A 204 is a normal outcome, not an error: it posts NO_PROMOTION and returns null.
            if(responseCode == 204){

                EventBusHolder.getBus().post(new KeyedEvent(getCacheKey(), DockResult.NO_PROMOTION));

            } else if (responseCode >= 300) {

                // The error body is read only for analytics. The HttpException(3) thrown next is
                // rethrown unchanged by the HttpException catch below, so no PromotionErrorEvent
                // is posted for status failures.
                String error = HttpRequests.readResponse(connection).getBody();

                AnalyticsEvents.trackRequestResult("__/error/promotions/load/network", this.getBreakpointKey(), String.valueOf(responseCode), error);
                throw new HttpException(3);

            } else {

                // Any other status below 300, including 200, is parsed. A missing
                // "breakpointSettings" makes getString throw JSONException, which posts an error
                // event with code 3, while a missing "promotion" just passes null.
                json = HttpRequests.readResponse(connection).getBody();

                JSONObject root = new JSONObject(json);
                String settings = root.getString("breakpointSettings");
                String promotion =  root.has("promotion") ? root.getString("promotion") : null;

                EventBusHolder.getBus().post(new BreakpointLoaded(loadType, contextRef, activityRef, getCacheKey(), 
                        breakpointKey, settings, promotion));
                
            }

            return json;

        } catch (InternalException e) {

            AnalyticsEvents.trackError("__/error/promotions/load/other", e.getMessage(), e);
            Logger.log("Received invalid promotion: " + e.getMessage());
            // Each handled failure posts a PromotionErrorEvent under the cache key before
            // throwing, with the same number as the HttpException it throws.
            EventBusHolder.getBus().post(new PromotionErrorEvent(getCacheKey(), 3, ""));
            throw new HttpException(3);

        } catch (IllegalArgumentException e) {

            AnalyticsEvents.trackError("__/error/promotions/load/other", this.getBreakpointKey(), e);
            Logger.log("Network request failed!", e);
            EventBusHolder.getBus().post(new PromotionErrorEvent(getCacheKey(), 3, ""));
            throw new HttpException(3);

        } catch (MalformedURLException e) {

            EventBusHolder.getBus().post(new PromotionErrorEvent(getCacheKey(), -1, ""));
            throw new HttpException(-1);

        } catch (HttpException e) {

            throw e;

        } catch (IOException e) {

            AnalyticsEvents.trackError("__/error/promotions/load/other", this.getBreakpointKey(), e);
            EventBusHolder.getBus().post(new PromotionErrorEvent(getCacheKey(), -2, ""));
            throw new HttpException(-2);

        } catch (JSONException e) {

            Logger.log("Malformed JSON", e);
            EventBusHolder.getBus().post(new PromotionErrorEvent(getCacheKey(), 3, ""));
            throw new HttpException(3);

        }

    }

    public int getLoadType() {
        return loadType;
    }

    /**
     * Changing loadType after construction also changes getCacheKey, equals and hashCode, so a
     * task should not be altered while it is stored in a hash-based collection.
     */
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getBreakpointKey() {
        return breakpointKey;
    }

    @Override
    public int getPriority() {
        return 500;
    }

    public String getCacheKey(){
        // Example: key "level_end" with loadType 2 and index 3 gives "loadpromotion_level_end3".
        // Any other load type gives "loadpromotion_level_end", so indexed loads of one breakpoint
        // get distinct keys.
        return "loadpromotion_" + this.getBreakpointKey() + (loadType == 2 ? promotionIndex : "");
    }

    /**
     * Ignores activityRef and contextRef, so tasks with the same URL, key, type and index are
     * equal even when they were created from different activities.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PromotionLoadTask that = (PromotionLoadTask) o;

        if (promotionIndex != that.promotionIndex) {
            return false;
        }

        if (loadType != that.loadType) {
            return false;
        }

        if (breakpointKey != null ? !breakpointKey.equals(that.breakpointKey) : that.breakpointKey != null) {
            return false;
        }

        return promotionUrl != null ? promotionUrl.equals(that.promotionUrl) : that.promotionUrl == null;

    }

    @Override
    public int hashCode() {

        // Combines the same four fields as equals with the usual 31 multiplier, so equal tasks
        // always hash alike.
        int result = loadType;
        result = 31 * result + (breakpointKey != null ? breakpointKey.hashCode() : 0);
        result = 31 * result + (promotionUrl != null ? promotionUrl.hashCode() : 0);
        result = 31 * result + promotionIndex;

        return result;

    }

}
