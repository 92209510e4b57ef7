package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quaderia.sdk.SDKNotInitializedException;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Checks such as the necessary permissions and presence of advertising id client.
 */
public class EnvironmentChecker {
    
    /**
     * Throws SDKNotInitializedException for the first unmet requirement, checked in this order:
     * advertising id client, INTERNET, ACCESS_NETWORK_STATE, then the promotion activity.
     */
    public static void checkRequirements(Context context) {
        if (!hasAdvertisingIdClient()) {
            throw new SDKNotInitializedException("Application does not have Google Play Services 4.0.30 or newer integrated. " +
                    "You MUST integrate Google Play Services 4.0.30 or newer for Xplode SDK to work correctly!");
        }
        
        if (context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
            throw new SDKNotInitializedException("Application does not have android.permission.INTERNET permission. "
                    + "You must add <uses-permission android:name=\"android.permission.INTERNET\" /> to your AndroidManifest.xml!");
        }
        
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            throw new SDKNotInitializedException("Application does not have android.permission.ACCESS_NETWORK_STATE permission. "
                    + "You must add <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> to your AndroidManifest.xml!");
        }

        // If the package cannot be looked up, the activity check is skipped and nothing is thrown.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            boolean found = false;
            // A manifest with no activities gives null here, which means the activity is missing.
            for (ActivityInfo info : packageInfo.activities == null ? new ActivityInfo[0] : packageInfo.activities) {
                // Matched by the fully qualified class name declared in the manifest.
                if (info.name.equals("com.quaderia.sdk.promotion.PromotionActivity")) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new SDKNotInitializedException("Application does not have Xplode promotion activity defined! " +
                        "You must add <activity " +
                        "android:name=\"com.quaderia.sdk.promotion.PromotionActivity\" " +
                        "android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"/> " +
                        "to your AndroidManifest.xml!");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Found by reflection, so Play Services is not needed at compile time. Both the class and the
     * method must be present.
     */
    static boolean hasAdvertisingIdClient() {
        try {
            Class<?> clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            /* Not really used but well, we check if the class really has this method */
            Method method = clazz.getMethod("getAdvertisingIdInfo", Context.class);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (VerifyError e) {
            // A VerifyError means the class was found but failed verification, and it still counts
            // as present.
            return true;
        }
    }

    /**
     * An application is rooted if it has test keys, is configured with superuser
     * apk or has su binary.
     *
     * @return a boolean indicating if the device is compromised
     */
    public static boolean isCompromised() {
        // Short-circuits, so the su process runs only when both cheaper checks are negative.
        return hasTestKeys() || hasSuperuserApk() || hasSuBinary();
    }

    /**
     * These are typically found on emulators and rooted phones. Test-keys
     * indicates a compromised devices that is not signed by the device
     * manufacturer.
     * 
     * @return a boolean the device is signed with test keys
     */
    public static boolean hasTestKeys() {
        String tags = Build.TAGS;
        // A null TAGS value counts as no test keys.
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Common places rooted devices install SuperUser apk to.
     * 
     * @return a boolean indicating the superuser apk file exists
     */
    public static boolean hasSuperuserApk() {
        try {
            // Only this one path is checked; any exception while checking it counts as absent.
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Attempts to access an SU binary.
     * 
     * @return a boolean indicating SU command is reachable via terminal
     */
    public static boolean hasSuBinary() {
        // Starts an external process and blocks until its output ends.
        return new CommandRunner().execute(SuCommand.check_su_binary) != null;
    }

}
