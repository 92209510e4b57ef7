/*
 * Process-wide holder of the share-target list, created lazily on the first request. The first
 * getInstance call stores the application context in a static field, and the constructor starts a
 * ShareTargetTask. findFacebookPackages reads that static context, so getInstance must have run
 * before it is called.
 */
package com.quaderia.idcapthat2.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareAppRegistry {
    private static ShareAppRegistry instance;
    List<ShareTarget> shareTargets;
    static Context appContext;
    /**
     * Static set of known Twitter client package names, built once for the process.
     */
    static HashSet<String> knownTwitterApps = new TwitterClientPackages();

    public static synchronized ShareAppRegistry getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new ShareAppRegistry();
        }
        return instance;
    }

    private ShareAppRegistry() {
        // From Honeycomb on, the thread pool executor lets this task run alongside
        // other AsyncTasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new ShareTargetTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    
        }else{
            new ShareTargetTask(this).execute();
        }
        
    }

    /**
     * Returns the field as it stands; it is null until something assigns it.
     */
    public List<ShareTarget> getShareTargets() {
        return shareTargets;
    }

    /** Finds the Java package names of all clients supporting the Facebook URI scheme. */
    final Set<String> findFacebookPackages() {
        final String someFbUrl = "fb://profile";

        Uri uri = Uri.parse(someFbUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PackageManager manager = appContext.getPackageManager();
        final List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
        HashSet<String> packageNames = new HashSet<String>();
        for (ResolveInfo app : apps) {
            packageNames.add(app.activityInfo.packageName);
        }

        return packageNames;
    }

}
