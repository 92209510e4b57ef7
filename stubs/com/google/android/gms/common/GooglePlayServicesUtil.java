package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services' availability check: reports the services present (0) so push can register. */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) { return 0; }

    public static String getErrorString(int errorCode) { return "error " + errorCode; }
}
