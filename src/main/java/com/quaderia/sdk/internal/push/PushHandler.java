/*
 * Handles push intents delivered to XplodePushService in two stages. A GCM receive intent is
 * filtered, its optional encrypted payload is decoded into a target, a dock name and an optional
 * SDK start-up, and a notification is built with optional downloaded images. Tapping it sends an
 * "Xplode.Open" intent back to the same service, carrying the target, custom URI and dock name as
 * extras. openPushTarget then opens the target, the URI or the app's launch activity, in that
 * order of preference, and tracks the click. The small icon comes from the GCM.icon preference
 * that PushRegistrar stores.
 */
package com.quaderia.sdk.internal.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.quaderia.sdk.XplodePushReceiver;
import com.quaderia.sdk.XplodePushService;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.analytics.AnalyticsCore;
import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.AppStartRequest;
import com.quaderia.sdk.internal.promo.model.properties.Target;
import com.quaderia.sdk.internal.utils.AesCipher;
import com.quaderia.sdk.internal.utils.DeviceInfo;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.utils.advertising.AdvertisingIds;

import logging.core.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {
	/**
	 * Any action other than the two below is ignored.
	 */
	public static void handleIntent(XplodePushService service, Intent intent) {
		try {
			if ( "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) ) {
				showNotification(service, intent);

				return;
			}

			if ( "Xplode.Open".equals(intent.getAction()) ) {
				openPushTarget(service, intent);

				return;
			}
		} finally {
			// Runs on every path, including ignored actions and exceptions, so the wakeful intent
			// is always completed.
			XplodePushReceiver.completeWakefulIntent(intent);
		}
	}

	@TargetApi(3)
	private static void openPushTarget(Context context, Intent openIntent) {
		Bundle extras = openIntent.getExtras();

		// When isInitialized() returns false, analytics is initialized before the click is tracked.
		if ( !AnalyticsCore.isInitialized() ) {
			AnalyticsEvents.init(context);
		}

		if ( extras != null ) {
			// The dock name is handed to XplodeSdk whatever is opened below, even when nothing can
			// be opened.
			String dock = extras.getString("Xplode.Open.B");
			if ( dock != null ) {
				XplodeSdk.setPendingDockName(dock);
			}
		}

		// Preference order is a parcelled Target, then a custom URI, then the app's launch
		// activity.
		Target target = extras != null ? (Target) extras.getParcelable("Xplode.Open.T") : null;
		if ( target != null ) {
			UiUtils.openTargetWithFlags(context, target, false, true);

			HashMap<String, String> properties = new HashMap<String, String>();
			// Target clicks carry the target's tracking value; the URI and launcher paths track
			// with no properties, and only after startActivity succeeded.
			properties.put("promotionTracking", target.tracking);

			AnalyticsEvents.trackEvent("__/push/click", properties, true);
		} else if ( extras != null && extras.getString("Xplode.Open.Uri") != null ) {
			Uri uri = Uri.parse(extras.getString("Xplode.Open.Uri"));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(intent);

				AnalyticsEvents.trackEvent("__/push/click", null, true);
			} catch ( ActivityNotFoundException e ) {
				Logger.info("User does not have selected activity installed, skipping...");
			}
		} else {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// A package without a launcher activity yields null here, so nothing is opened or
			// tracked.
			if ( intent == null ) {
				Logger.info("Cannot open activity from push, missing MAIN Activity!");

				return;
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(intent);

				AnalyticsEvents.trackEvent("__/push/click", null, true);
			} catch ( ActivityNotFoundException e ) {
				Logger.info("Cannot open activity from push, missing MAIN Activity!");
			}
		}
	}

	@TargetApi(3)
	private static void showNotification(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		if ( !extras.isEmpty() ) {
			// Messages whose type from AdvertisingIds is not "gcm" are dropped before any other
			// extras are read.
			String type = AdvertisingIds.getGcmMessageType(context, intent);
			// Only GCM messages whose "type" is "quaderia" are handled, and all others are
			// dropped silently.
			if ( !"gcm".equals(type) ) {
				return;
			}

			String gcmType = extras.getString("type");
			if ( !"quaderia".equals(gcmType) ) {
				return;
			}

			String title = extras.getString("title");
			String tickerTitle = extras.getString("tickerTitle");
			String description = extras.getString("description");
			String bigDescription = extras.getString("bigDescription");
			String bigImageUrl = extras.getString("bigImageUrl");
			String iconImageUrl = extras.getString("imageUrl");
			String initString = extras.getString("iP");
			Target target = null;
			String dock = null;

			// The iP extra is Base64 text, decrypted with AesCipher and parsed as JSON; its three
			// optional parts are applied in order, so a failure partway keeps the effects of
			// earlier parts, and target and dock stay null when their step is not reached.
			if ( initString != null ) {
				try {
					byte[] encrypted = initString.getBytes("UTF-8");
					byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);

					data = AesCipher.decrypt(data, "PUSH_PAYLOAD_KEY_PLACEHOLDER");
					String json = new String(data, "UTF-8");
					JSONObject initObject = new JSONObject(json);

					JSONObject fingerprint = initObject.optJSONObject("fingerprint");
					// A fingerprint object with scan set to true runs initializeSdk synchronously
					// on this thread before the notification is built, even for silent pushes.
					if ( fingerprint != null && fingerprint.optBoolean("scan") ) {
						initializeSdk(context);
					}

					JSONObject dockJson = initObject.optJSONObject("breakpoint");
					if ( dockJson != null ) {
						dock = dockJson.optString("breakpointName");
					}


					JSONObject targetJson = initObject.optJSONObject("target");
					if ( targetJson != null ) {
						// A target that fails to parse throws JSONException, leaving target null,
						// so a tap opens the custom URI or the launcher instead.
						target = new Target(targetJson);
					}
				} catch ( UnsupportedEncodingException | RuntimeException e ) {
					Logger.debug(e, "Error decrypting push payload");
				} catch ( JSONException e ) {
					Logger.debug(e, "Error parsing push payload JSON.");
				}
			}

			// -1 means no badge number; a missing key, a non-numeric value or a null string
			// (parseInt throws NumberFormatException on null) all keep it, and only positive
			// counts are set below.
			int count = -1;

			if ( extras.containsKey("count") ) {
				try {
					count = Integer.parseInt(extras.getString("count"));
				} catch ( NumberFormatException ignored ) {
					// Ignored, just means a bad count was sent
				}
			}

			// A push with neither title nor description shows nothing, but payload effects above
			// such as SDK start-up have already happened.
			if ( TextUtils.isEmpty(title) && TextUtils.isEmpty(description) ) {
				Logger.info("Silent push finished.");

				return;
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setDefaults(Notification.DEFAULT_ALL);

			if ( !TextUtils.isEmpty(title) ) {
				builder.setContentTitle(title);
			}

			if ( !TextUtils.isEmpty(tickerTitle) ) {
				builder.setTicker(tickerTitle);
			}

			// description may be empty or null here when only a title was sent.
			builder.setContentText(description);
			builder.setAutoCancel(true);

			if ( !TextUtils.isEmpty(bigImageUrl) || !TextUtils.isEmpty(iconImageUrl) ) {
				// We want to do downloading so let's get the image loader so we can use it.
				SdkBootstrap.initializeClient(context.getApplicationContext());
			}

			if ( !TextUtils.isEmpty(bigImageUrl) ) {

				LoadOptions options = new LoadOptionsBuilder(bigImageUrl).build();

				NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();

				if ( !TextUtils.isEmpty(bigDescription) ) {
					pictureStyle.setSummaryText(bigDescription);
				} else {
					pictureStyle.setSummaryText(description);
				}

				ImageLoadTask task = new ImageLoadTask(options, ViewScaleType.CROP);
				// Loading blocks this thread until the bitmap is ready or fails; a null bitmap
				// leaves the notification without the picture style and its summary text.
				Bitmap image = SdkBootstrap.awaitClient().loadBitmapSync(task);

				if ( image != null ) {
					pictureStyle.bigPicture(image);
					builder.setStyle(pictureStyle);
				}
			} else if ( !TextUtils.isEmpty(bigDescription) ) {
				NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle(builder);
				textStyle.bigText(bigDescription);
				textStyle.setBigContentTitle(title);
			}

			if ( count > 0 ) {
				builder.setNumber(count);
			}

			// The default 0 applies when PushRegistrar never stored an icon.
			int resId = PreferencesHolder.getPreferences(context).getInt("GCM.icon", 0);

			builder.setSmallIcon(resId);

			if ( !TextUtils.isEmpty(iconImageUrl) ) {
				LoadOptions options = new LoadOptionsBuilder(iconImageUrl).build();

				float density = context.getResources().getDisplayMetrics().density;
				// The large icon is a square of 64 density-independent pixels, e.g. density 2.0
				// gives 128 by 128 pixels and 1.5 gives 96 by 96.
				int size = (int) (64 * density);
				ImageLoadTask task = new ImageLoadTask(options, size, size, ViewScaleType.CROP);
				Bitmap image = SdkBootstrap.awaitClient().loadBitmapSync(task);

				if ( image != null ) {
					builder.setLargeIcon(image);
				}
			}

			// The tap comes back to XplodePushService as an "Xplode.Open" intent, which
			// handleIntent routes to openPushTarget.
			Intent intentOpen = new Intent(context, XplodePushService.class);
			intentOpen.setAction("Xplode.Open");

			String uri = extras.getString("custom");

			if ( !TextUtils.isEmpty(uri) ) {
				intentOpen.putExtra("Xplode.Open.Uri", uri);
			}

			if ( target != null ) {
				intentOpen.putExtra("Xplode.Open.T", target);
			}

			if ( dock != null ) {
				intentOpen.putExtra("Xplode.Open.B", dock);
			}

			// With request code 0 and FLAG_UPDATE_CURRENT, each new notification's extras replace
			// those held by the previous pending intent.
			PendingIntent pending = PendingIntent.getService(context, 0, intentOpen, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pending);

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification id 0 means each push replaces the one currently shown.
			manager.notify(0, builder.build());

		}
	}

	/**
	 * Sets the application context only when the SDK is not initialized, sends an AppStartRequest
	 * and waits for it, then clears the context again only if the SDK is still uninitialized, so
	 * an initialized SDK keeps its context.
	 */
	private static void initializeSdk(Context context) {
		if ( !XplodeSdk.isInitialized() ) {
			XplodeSdk.setContext(context.getApplicationContext());
			AnalyticsCore.init(context);
		}

		String advertId = AdvertisingIds.getAdvertisingId(context);
		boolean enabled = AdvertisingIds.isAdTrackingEnabled(context);
		String androidId = null;
		// The device id is sent only when Play Services is unavailable; otherwise androidId stays
		// null and only the advertising id identifies the device.
		if ( !AdvertisingIds.isPlayServicesAvailable(context) ) {
			androidId = DeviceInfo.getInstance().getDeviceId(context);
		}

		AppStartRequest request = new AppStartRequest(advertId, enabled, androidId, DeviceInfo.getInstance().isRooted());

		RequestQueue.getInstance().enqueue(request);
		// Blocks the calling thread, here the push service's, until the request finishes.
		request.awaitResult();

		if ( !XplodeSdk.isInitialized() ) {
			XplodeSdk.setContext(null);
		}
	}
}
