/*
 * Wraps Google Play Services calls for availability, advertising ID info and GCM, caching the
 * first availability answer and the first advertising info on the instance. Both cached methods
 * are synchronized, so concurrent first calls query Play Services once. Runtime failures are
 * mapped: a NullPointerException means unavailable, while a SecurityException means available for
 * the availability check but becomes an IOException for the info lookup.
 */
package com.quaderia.sdk.internal.utils.advertising;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GoogleAdvertisingClient {

	/**
	 * Kept after the first successful lookup and returned from then on, so a later change of the
	 * ad ID or tracking setting is not seen in this process.
	 */
	private Info advertisingInfo = null;

	/**
	 * null means not checked yet; once set, the answer stays fixed for this process.
	 */
	private Boolean playServicesAvailable = null;

	public synchronized boolean isPlayServicesAvailable(Context context) {
		try {
			if (playServicesAvailable == null) {
				int value = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				// 0 means success
				playServicesAvailable = (value == 0);
			}
			return playServicesAvailable.booleanValue();
		} catch (NullPointerException e) {
			// Not cached, so the next call asks Play Services again.
			return false;
		} catch (SecurityException e) {
			// Also not cached, so the next call asks Play Services again.
			return true;
		}
	}

	public synchronized Info getAdvertisingInfo(Context context) throws GooglePlayServicesNotAvailableException,
			GooglePlayServicesRepairableException, IOException {
		try {
			if (advertisingInfo == null) {
				advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			}
			return advertisingInfo;
		} catch (NullPointerException e) {
			// 8 is the internal error code
			throw new GooglePlayServicesNotAvailableException(8);
		} catch (SecurityException e) {
			// Reported as an IOException so AdvertisingIds keeps its IO error marker for this
			// case.
			throw new IOException("Broken google play services due to READ_GSERVICES exception");
		}
	}

	public String registerGcm(Context context, String senderId) throws IOException {
		// Each call fetches the GoogleCloudMessaging instance for the context; nothing is cached
		// here.
		return GoogleCloudMessaging.getInstance(context).register(senderId);
	}	

	public String getGcmMessageType(Context context, Intent intent) {
		return GoogleCloudMessaging.getInstance(context).getMessageType(intent);
	}

}
