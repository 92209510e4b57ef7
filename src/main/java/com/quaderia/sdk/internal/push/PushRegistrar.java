/*
 * Registers the device for GCM push on a background thread and reports the token to the server.
 * registerGcm checks Play Services and permissions and stores a validated notification icon. It
 * requests a new GCM id only when the cached one is missing or when the key built from time zone
 * offset, app version code and idid has changed. It then enqueues a token registration request
 * until one is confirmed. Confirmation arrives as a PushRegisteredEvent on the event bus and sets
 * the GCM.registered preference that later calls check.
 */
package com.quaderia.sdk.internal.push;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.squareup.otto.Subscribe;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.PushRegisteredEvent;
import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PushTokenRegisterRequest;
import com.quaderia.sdk.internal.utils.AppSession;
import com.quaderia.sdk.internal.utils.TimeZoneOffset;
import com.quaderia.sdk.internal.utils.advertising.AdvertisingIds;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;

import logging.core.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class PushRegistrar {
	public PushRegistrar() {
		// Listen for the event that confirms the GCM identifier was registered
		EventBusHolder.getBus().register(this);
	}

	public void register(String senderId, int resId) {
		Logger.debug("Attempting to register for push with senderId " + senderId);

		BackgroundExecutor.getInstance().execute(new RegistrationTask(this, senderId, resId));
	}

	@TargetApi(4)
	final void registerGcm(String senderId, int resId) {
		XplodeSdk.requireInstance();
		Context context = XplodeSdk.getContext();
		if ( !AdvertisingIds.isPlayServicesAvailable(context) ) {
			Logger.error("No Google Play Services present on device, push registration is not possible.");

			return;
		}

		if ( !hasPermissions(context) ) {
			return;
		}

		SharedPreferences preferences = PreferencesHolder.getPreferences(context);

		// A change in any part forces a fresh GCM id, e.g. offset "2", version code 15 and idid
		// "abc" give "215abc", so a new app version or time zone re-registers.
		String key = TimeZoneOffset.getOffsetHours() + String.valueOf(AppSession.getInstance().getVersionCode()) + AppSession.getInstance().getIdid();
		String currentGcmId = preferences.getString("GCM.ID", null);
		String currentGcmKey = preferences.getString("GCM.Key", "");
		boolean registered = preferences.getBoolean("GCM.registered", false);

		// The default -1 differs from any id passed, so the icon is validated and stored on the
		// first call; passing 0 stores the app icon's id, which then differs from 0 on every later
		// call and is checked again.
		int registeredResId = preferences.getInt("GCM.icon", -1);

		if ( registeredResId != resId ) {
			if ( resId == 0 ) {
				resId = context.getApplicationInfo().icon;
			}

			try {
				context.getResources().getDrawable(resId);
			} catch ( Resources.NotFoundException notFound ) {
				Logger.error("Notification icon passed in XplodePush.register() is NOT a valid drawable, falling back to application icon!");

				// An invalid icon ends the whole attempt here, before any GCM id is requested or
				// sent.
				return;
			}

			preferences.edit().putInt("GCM.icon", resId).commit();
		}

		if ( !currentGcmKey.equals(key) || currentGcmId == null ) {
			try {
				currentGcmId = AdvertisingIds.registerGcm(context, senderId);
			} catch ( IOException e ) {
				Logger.error("Failed to retrieve GCM ID for this device.", e);

				return;
			}

			preferences.edit()
				.putString("GCM.ID", currentGcmId)
				.putString("GCM.Key", key)
				.putBoolean("GCM.registered", false)
				.commit();

			Logger.debug("GCM ID [Version: " + AppSession.getInstance().getVersionCode() + "]: " + currentGcmId);

			// A new id stays unconfirmed until the server's event for this exact token arrives.
			registered = false;
		}

		if ( !registered ) {
			PushTokenRegisterRequest request = new PushTokenRegisterRequest(currentGcmId);

			// Enqueued on every call until a confirmation is stored.
			RequestQueue.getInstance().enqueue(request);
		} else {
			Logger.debug("GCM ID already registered.");
		}
	}

	@Subscribe
	public void onGcmRegistered(PushRegisteredEvent event) {
		XplodeSdk.requireInstance();
		SharedPreferences preferences = PreferencesHolder.getPreferences(XplodeSdk.getContext());

		String currentGcmId = preferences.getString("GCM.ID", "");
		// Only a confirmation for the currently stored id marks it registered, so a late event for
		// an older token is ignored.
		if ( currentGcmId.equals(event.token) ) {
			preferences.edit().putBoolean("GCM.registered", true).commit();
		}
	}

	private boolean hasPermissions(Context context) {
		ArrayList<String> messages = new ArrayList<String>();

		// The else-if chain reports only the first missing permission, checked in this order.
		if ( context.checkCallingOrSelfPermission("com.google.android.c2dm.permission.RECEIVE") != PackageManager.PERMISSION_GRANTED ) {
			messages.add("Missing com.google.android.c2dm.permission.RECEIVE permission, Xplode push WILL NOT FUNCTION!");
		} else if ( context.checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED ) {
			messages.add("Missing android.permission.GET_ACCOUNTS permission, Xplode push WILL NOT FUNCTION!");
		} else if ( context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") != PackageManager.PERMISSION_GRANTED ) {
			messages.add("Missing android.permission.WAKE_LOCK permission, Xplode push WILL NOT FUNCTION!");
		}

		if ( messages.size() > 0 ) {
			Logger.error("========= XPLODE ERROR =========");

			for ( String s : messages ) {
				Logger.error(s);
			}

			return false;
		}

		return true;
	}
}
