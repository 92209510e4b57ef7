/*
 * Static front over one shared GoogleAdvertisingClient that reports the Play Services advertising
 * ID, whether ad tracking is allowed, and GCM registration and message types. Each ID or tracking
 * lookup first checks Play Services availability, then asks the client, which caches answers after
 * the first success. Failures become marker strings or a false result, except that a VerifyError
 * or IllegalStateException in the ID lookup is rethrown as a runtime exception carrying setup
 * instructions.
 */
package com.quaderia.sdk.internal.utils.advertising;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

import logging.core.Logger;

public class AdvertisingIds {

	/**
	 * Shared by every static method, so its cached availability and advertising info apply
	 * process-wide.
	 */
	static GoogleAdvertisingClient provider = new GoogleAdvertisingClient();
	
	public static boolean isPlayServicesAvailable(Context ctx) {
		return provider.isPlayServicesAvailable(ctx);
	}
	
	public static String getAdvertisingId(Context ctx) {

		// Callers get marker strings instead of exceptions for expected failures and must compare
		// against them.
		if (!provider.isPlayServicesAvailable(ctx)) {
			return "ADVERTISING_ID_NOT_AVAILABLE";
		}		
		
		// Kept as the result when the lookup throws an IOException.
		String adId = "ADVERTISING_ID_IO_ERROR";
		try {
			Logger.log("Requesting AdvertisingIdClient.Info...");
			Info adInfo = provider.getAdvertisingInfo(ctx);
			Logger.log("AdInfo id " + adInfo.getId());
			adId = adInfo.getId();
		} catch (VerifyError e) {
            // The VerifyError is turned into a RuntimeException with setup instructions, so it
            // still stops the caller.
            throw new RuntimeException("Application does not have Google Play Services 4.0.30 or newer integrated. You MUST integrate Google Play Services 4.0.30 or newer for Widget SDK to work correctly!");
        }
		catch (IllegalStateException e) {
            Logger.log("Failed to get advertiser ID: " + e.getMessage());
            throw new IllegalStateException(
            		"A required meta-data tag in your app's AndroidManifest.xml does not exist.  " +
            		"You must have the following declaration within the <application> element:     " +
            		"<meta-data android:name=\"com.google.android.gms.version\" android:value=\"4030500\" />\n");
        }
        catch (IOException e) {
            // Keep the IO error marker.
        }
		catch (GooglePlayServicesRepairableException e) {
    		// A repairable Play Services problem is reported the same way as an absent one.
    		adId = "ADVERTISING_ID_NOT_AVAILABLE";
    	} catch (GooglePlayServicesNotAvailableException e) {
    		Logger.log("Google play services not available: " + GooglePlayServicesUtil.getErrorString(e.errorCode));
    		adId = "ADVERTISING_ID_NOT_AVAILABLE";
    	}
		
		return adId;
		
	}
	
	public static boolean isAdTrackingEnabled(Context ctx) {

		if (!provider.isPlayServicesAvailable(ctx)) {
			return false;
		}

		boolean optOut = true;

		// On any failure tracking is treated as disabled.
		try {
			// Unlike getAdvertisingId, an IllegalStateException is not caught here and reaches the
			// caller.
			Info adInfo = provider.getAdvertisingInfo(ctx);
			optOut = adInfo.isLimitAdTrackingEnabled();
		} catch (VerifyError e) {
		}
		catch (GooglePlayServicesNotAvailableException e) {
		}
		catch (IOException e) {
		}
		catch (GooglePlayServicesRepairableException e) {
		}

		// Example: limit ad tracking on gives false, off gives true.
		return !optOut;

	}

	/**
	 * IOExceptions from registration reach the caller unchanged.
	 */
	public static String registerGcm(Context context, String senderId) throws IOException {
		return provider.registerGcm(context, senderId);
	}

	public static String getGcmMessageType(Context context, Intent intent) {
		return provider.getGcmMessageType(context, intent);
	}
	
}
