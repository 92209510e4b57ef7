package com.google.android.gms.common;

/** Stand-in for Google Play services' "repairable" error. */
public class GooglePlayServicesRepairableException extends Exception {
}
