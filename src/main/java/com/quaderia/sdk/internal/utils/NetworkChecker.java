/*
 * Decides whether the device's active network is connected and fast enough. isNetworkConnected
 * gets the active NetworkInfo from ConnectivityManager and passes its type and subtype to
 * isSupportedNetworkType. That method accepts Wi-Fi and a set of mobile subtypes.
 */
package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkChecker {
	
	public boolean isNetworkConnected(final Context context) {
		final NetworkInfo networkInfo = getActiveNetworkInfo(context);
		// With no active network the info is null, so the result is false.
		return networkInfo != null && 
                networkInfo.isConnected() && 
                isSupportedNetworkType(networkInfo.getType(), networkInfo.getSubtype());
	}
    
    // Wi-Fi and the faster mobile network types count as supported.
    boolean isSupportedNetworkType(final int type, final int subtype) {
        boolean result = false;
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                result = true;
                break;
            // For mobile, the inner switch sets a first answer, and the version-gated checks below
            // may override it; a subtype listed nowhere stays false.
            case ConnectivityManager.TYPE_MOBILE:
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        result = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        result = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        result = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        result = false;
                        break;
                }
                // Each later check runs only from the API level it names. For example, LTE on API
                // 11 or higher yields true, while on lower levels it stays false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (subtype == TelephonyManager.NETWORK_TYPE_EHRPD || 
                        subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                        result = true;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if( subtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                        result = true;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && subtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    result = true;
                }
                // iDEN is forced to false last, whatever was set before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
                    result = false;
                }
                break;
            // Types other than Wi-Fi and mobile, such as Ethernet, return false.
            default:
                break;
        }

        return result;
    }
	
	/**
	 * Needs a Context that provides the connectivity service; the returned info may be null.
	 */
	public NetworkInfo getActiveNetworkInfo(final Context context) {
		final ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conn.getActiveNetworkInfo();
	}

}
