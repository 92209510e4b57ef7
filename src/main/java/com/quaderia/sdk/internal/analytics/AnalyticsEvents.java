/*
 * Static front end for AnalyticsCore. Every method except init checks isInitialized first and only
 * logs when the core is missing. Otherwise it builds a string map of parameters and records an
 * event, server-side for all helpers. startSession and endSession also cancel or schedule the
 * upload.
 */
package com.quaderia.sdk.internal.analytics;

import android.app.Activity;
import android.content.Context;

import logging.core.Logger;

import com.quaderia.sdk.internal.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvents
{
  public static void init(final Context context)
  {
    // The application context is passed so the long-lived core does not hold an activity.
    AnalyticsCore.init(context.getApplicationContext());
  }

  public static void startSession(final Context context)
  {
    if (!AnalyticsCore.isInitialized())
    {
      Logger.info("Tried to access uninitialized analytics.");
      return;
    }

    final Map map = new HashMap();

    // Only an Activity context adds the "activity" entry; other contexts send an empty map.
    if (context instanceof Activity) {
      map.put("activity", ((Activity)context).getLocalClassName());
    }

    AnalyticsEvents.trackEvent("__/session/start", map, true);
    // Starting a session cancels any upload scheduled by an earlier endSession, so returning
    // within two minutes of endSession stops that upload.
    AnalyticsCore.getInstance().cancelUpload();
  }

  public static void endSession(final Context context)
  {
    if (!AnalyticsCore.isInitialized())
    {
      Logger.info("Tried to access uninitialized analytics.");
      return;
    }
    final Map map = new HashMap();

    if (context instanceof Activity) {
      map.put("activity", ((Activity)context).getLocalClassName());
    }

    AnalyticsEvents.trackEvent("__/session/end", map, true);
    AnalyticsCore.getInstance().scheduleUpload();
  }

  public static void trackRequestResult(final String name, final String type, final String responseCode, final String message)
  {
    if (!AnalyticsCore.isInitialized()) {
      Logger.info("Tried to access uninitialized analytics."); return;
    }

    final Map map = new HashMap();
    map.put("type", type);
    map.put("response_code", responseCode);
    map.put("message", message);
    // Sent server-side, so a name without "__/" gets that prefix from AnalyticsCore.trackEvent.
    AnalyticsEvents.trackEvent(name, map, true);
  }

  public static void trackError(final String name, final String type, final Exception exception)
  {
    if (!AnalyticsCore.isInitialized()) {
      Logger.info("Tried to access uninitialized analytics."); return;
    }

    final Map map = new HashMap();
    map.put("type", type);
    map.put("exception_name", exception.getClass().getSimpleName());
    map.put("exception_message", exception.getMessage());
    trackEvent(name, map, true);
  }


  public static void trackEvent(final String name, final Map<String, String> params, final boolean serverSide)
  {
    if (!AnalyticsCore.isInitialized()) {
      Logger.info("Tried to access uninitialized analytics."); return;
    }

    AnalyticsCore.getInstance().trackEvent(name, params, serverSide);
  }

  public static void trackPurchase(final String jsonData)
  {
    if (!AnalyticsCore.isInitialized()) {
      Logger.info("Tried to access uninitialized analytics."); return;
    }

    JSONObject json = null;

    try
    {
      json = new JSONObject(jsonData);

      // purchaseTime is read as a string and parsed to a long before formatting.
      final long purchaseTime = Long.parseLong(json.getString("purchaseTime"));
      final Map map = new HashMap();
      map.put("transactionID", json.getString("orderId"));
      map.put("date", ActivityUtils.formatDate(purchaseTime));
      map.put("productID", json.getString("productId"));
      // Calls the core directly, since the isInitialized check has already been done.
      AnalyticsCore.getInstance().trackEvent("__/store/purchase/finished", map, true);
    }
    catch (JSONException e) {
      // A missing key or malformed JSON is logged and no purchase event is recorded.
      Logger.error(e, "Error parsing in-app purchase JSON.");
    }
  }
}
