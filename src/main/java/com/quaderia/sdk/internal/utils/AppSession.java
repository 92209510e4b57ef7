/*
 * Holds the session values (handle, secret, version code, framework and idid) as one process-wide
 * instance guarded by lock. createInstance builds it from explicit values. getInstance otherwise
 * rebuilds it from shared preferences and the package manager on first use. idid is read from
 * preferences lazily and written back to them.
 */
package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;

public class AppSession {
    private String handle;
    private String secret;
    private int versionCode;
    private String idid;
    private String framework;
    
    private Context context;
    
    /**
     * Assigned at most once; both factory methods check it and assign it under lock.
     */
    static AppSession instance = null;
    static final Object lock = new Object();
    
    public AppSession(final Context context, final String handle, final String secret, final int versionCode, final String framework) {
        this.handle = handle;
        this.secret = secret;
        this.versionCode = versionCode;
        this.context = context;
        this.framework = framework;
    }
    
    public static AppSession createInstance(final Context context, final String handle, final String secret, final int versionCode, final String framework) {
        synchronized (lock) {
            if (instance != null) {
                // A second creation returns null and leaves the first session in place, so callers
                // must not assume a non-null result.
                return null;
            }
            
            instance = new AppSession(context, handle, secret, versionCode, framework);
            return instance;
        }
    }
    
    public static AppSession getInstance() {
        synchronized (lock) {
            if (instance == null) {
                Context context = XplodeSdk.getContext();
                SharedPreferences sp = PreferencesHolder.getPreferences(context);
                // Missing preference keys come back as empty strings, not null.
                final String handle = sp.getString("handle", "");
                final String secret = sp.getString("secret", "");
                final String framework = sp.getString("framework", "");
                // Stays -1 when the package lookup fails.
                int versionCode = -1;
                try {
                    versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Java monitors are reentrant, so calling createInstance while already holding
                // lock does not deadlock; instance is null at this point, so the call returns the
                // new session.
                instance = createInstance(context, handle, secret, versionCode, framework);
            }
            return instance;
        }
        
    }
    
    public Context getContext() {
        return context;
    }

    public String getHandle() {
        return handle;
    }

    public String getSecret() {
        return secret;
    }
    
    public int getVersionCode() {
        return versionCode;
    }
    
    public synchronized String getIdid() {
        // A stored null is not cached, so each call rereads preferences until setIdid stores a
        // value.
        if (idid == null) {
            idid = PreferencesHolder.getPreferences(context).getString("idid", null);
        }
        return idid;
    }
    
    /**
     * Stored as well, so the next start reads it.
     */
    public synchronized void setIdid(String identify) {
        idid = identify;
        // apply writes to disk asynchronously; the field is set first, so getIdid sees the new
        // value at once.
        PreferencesHolder.getPreferences(context).edit().putString("idid", identify).apply();
    }
    
    public String getFramework() {
    	return this.framework;
    }

}
