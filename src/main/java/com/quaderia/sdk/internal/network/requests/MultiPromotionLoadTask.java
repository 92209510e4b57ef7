package com.quaderia.sdk.internal.network.requests;

import android.app.Activity;
import android.content.Context;

import com.quaderia.sdk.DockResult;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.BreakpointLoaded;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.events.PromotionBreakpointsLoaded;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.utils.HttpRequests;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task used to fetch promotion data for any given number of breakpoints in one request
 */
public class MultiPromotionLoadTask extends NetworkRequest {

    /**
     * Holds -1, the ID of the SessionStartRequest, so this request waits until the session has
     * started.
     */
    private static final HashSet<Long> sessionStartDependency;

    static {

        sessionStartDependency = new HashSet<Long>();
        sessionStartDependency.add(-1L);

    }

    /**
     * The URL used to fetch breakpoint data
     */
    private String loadUrl;

    /**
     * Maps a breakpoint key to a breakpoint priority
     */
    private Map<String, Integer> breakpointPriorities = null;

    /**
     * Application context passed along with the loaded breakpoints
     */
    private WeakReference<Context> contextRef = null;

    /**
     * Activity the load was requested from, if any
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Breakpoint keys the server returned
     */
    private List<String> breakpointsLoaded = new ArrayList<String>();

    @Override
    public Object performRequest() throws HttpException {
        return loadPromotions();
    }

    /**
     * Creates a new load task for a {@link java.util.Map} of breakpoint keys to their priorities
     * @param baseUrl The base server URL
     * @param context The current {@link android.content.Context}; an {@link android.app.Activity} is also kept as the requesting activity
     * @param breakpointPriorities A {@link java.util.Map} of {@link java.lang.String}s to {@link java.lang.Integer}s
     */
    public MultiPromotionLoadTask(String baseUrl, Context context, Map<String, Integer> breakpointPriorities) {

        super(-2, MultiPromotionLoadTask.sessionStartDependency);

        this.loadUrl = baseUrl + "/load_multi_promotion";
        this.breakpointPriorities = breakpointPriorities;

        // Both the activity and the context are held only weakly. For an Activity, its application
        // context is stored as the context.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            contextRef = new WeakReference<Context>(activity.getApplicationContext());
            activityRef = new WeakReference<Activity>(activity);
        } else {
            contextRef = new WeakReference<Context>(context);
        }
    }

    /**
     * Fetches the promotion data
     * @return A {@link java.lang.Boolean} with result
     * @throws com.quaderia.sdk.internal.network.HttpException If there was an error while fetching data
     */
    public Boolean loadPromotions() throws HttpException {

        boolean handled = false;
        boolean networkError = false;

        try {

            // With no priorities map no body is written, so the request keeps HttpURLConnection's
            // default GET.
            HttpURLConnection connection = openConnection(breakpointPriorities != null ? buildRequestBody(breakpointPriorities.keySet()) : null);

            // Only a 200 is parsed. Any other code returns false without throwing.
            if (connection.getResponseCode() == 200) {
                handled = handleResponse(HttpRequests.readResponse(connection).getBody(), activityRef, contextRef);
            }

        } catch (MalformedURLException e) {
            throw new HttpException(-1);
        } catch (IOException e) {
            networkError = true;
            throw new HttpException(-2);
        } catch (JSONException e) {
            throw new HttpException(-1);
        } finally {

            // Runs on every outcome, success included. Only an IOException yields NETWORK_ERROR.
            // Otherwise every key the server did not return yields NO_PROMOTION.
            DockResult ret = networkError ? DockResult.NETWORK_ERROR : DockResult.NO_PROMOTION;

            if (breakpointPriorities != null) {

                for (String key : breakpointPriorities.keySet()) {

                    // Unboxing throws NullPointerException if a key maps to null.
                    int priority = breakpointPriorities.get(key);

                    // Only priorities 0 and 3 get this keyed result here.
                    if ((priority == 0 || priority == 3) && !breakpointsLoaded.contains(key)){
                        EventBusHolder.getBus().post(new KeyedEvent(key, ret));
                    }

                }

            }

        }

        return handled;

    }

    @Override
    public int getPriority() {
        return 500;
    }

    /**
     * The key identifying this load operation
     * @return A {@link java.lang.String} with the key for this operation
     */
    public String getKey() {
        // Equal maps give equal keys whatever their iteration order, since Map.hashCode sums the
        // entry hashes. Distinct maps can still share a key.
        return breakpointPriorities != null ? "load_multi_promotion_" + breakpointPriorities.hashCode() : "load_multi_promotion";
    }

    /**
     * Opens a connection to be used for the fetch operation
     * @param requestBody The post body for the request
     * @return A {@link java.net.HttpURLConnection} for the request
     * @throws java.io.IOException if the operation fails
     */
    HttpURLConnection openConnection(String requestBody) throws IOException {

        HttpURLConnection connection = HttpRequests.openSessionConnection(new URL(loadUrl), timestamp);

        // With a body, the request is a POST that is connected and fully written here. Without
        // one, nothing is sent until the caller reads the response code.
        if (requestBody != null) {

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Content-Type", "application/json");

            // Signing and setup must come before connect(), because the request can no longer be
            // configured after that.
            HttpRequests.signRequest(connection, requestBody);

            connection.connect();

            BufferedOutputStream outputStream = null;

            try {
                outputStream = new BufferedOutputStream(connection.getOutputStream());
                //noinspection CharsetObjectCanBeUsed
                outputStream.write(requestBody.getBytes("UTF-8"));
            } finally {
                // Closed here so the body is flushed and sent before the caller reads the
                // response.
                if(outputStream != null){
                    outputStream.close();
                }
            }

        } else {
            HttpRequests.signRequest(connection);
        }

        return connection;

    }

    /**
     * Builds the post body with the breakpoint keys to be requested
     * @param breakpointKeys A {@link java.util.Set} of breakpoint keys
     * @return A {@link java.lang.String} with the request post body
     * @throws org.json.JSONException If there was an error encoding to JSON
     */
    String buildRequestBody(Set<String> breakpointKeys) throws JSONException {

        // The set's iteration order decides the array order. An empty set sends an empty array.
        JSONArray breakpointArray = new JSONArray();

        for (String key : breakpointKeys) {
            breakpointArray.put(key);
        }

        JSONObject outputJson = new JSONObject();
        outputJson.put("breakpoints", breakpointArray);

        return outputJson.toString();

    }

    /**
     * Handles a HTTP response from the server and posts the necessary events
     * @param response The response JSON
     * @param activityRef A weak reference to the current active Activity
     * @param contextRef A weak reference to the current application Context
     * @return True if the promotion data was handled, false if there was no response
     * @throws org.json.JSONException If there was an error decoding the response
     */
    boolean handleResponse(String response, WeakReference<Activity> activityRef, WeakReference<Context> contextRef) throws JSONException {

        if (response == null) {
            return false;
        }

        JSONObject jsonRoot = new JSONObject(response);
        // A missing or non-object "breakpoints" entry throws JSONException, which loadPromotions
        // turns into -1.
        JSONObject breakpointList = jsonRoot.getJSONObject("breakpoints");

        Iterator<String> breakpointKeys = breakpointList.keys();

        while (breakpointKeys.hasNext()) {

            String breakpointKey = breakpointKeys.next();
            // optJSONObject gives null for a value that isn't an object. The breakpoint is still
            // reported, with null settings and a null promotion.
            JSONObject breakpointMap = breakpointList.optJSONObject(breakpointKey);
            // Keys the server returns without having been requested get priority 1.
            int priority = 1;
            String breakpointSettings = null;
            String promotionJson = null;

            if (breakpointPriorities != null && breakpointPriorities.containsKey(breakpointKey)) {
                priority = breakpointPriorities.get(breakpointKey);
            }

            if (breakpointMap != null) {
                // If the entry is an object but lacks a field, optString yields an empty string,
                // not null.
                promotionJson = breakpointMap.optString("promotion");
                breakpointSettings = breakpointMap.optString("breakpointSettings");
            }

            breakpointsLoaded.add(breakpointKey);
            EventBusHolder.getBus().post(new BreakpointLoaded(priority, contextRef, activityRef, breakpointKey, breakpointSettings, promotionJson));

        }

        // Sent once after all breakpoints. If the server returned none, the list is empty.
        EventBusHolder.getBus().post(new PromotionBreakpointsLoaded(getKey(), breakpointsLoaded, contextRef));

        return true;

    }

    /**
     * Returns this task's breakpoint priorities mapping
     * @return The breakpoint priorities mapping
     */
    public Map<String, Integer> getBreakpointPriorities() {
        return breakpointPriorities;
    }

}
