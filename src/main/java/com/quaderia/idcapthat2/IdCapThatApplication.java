package com.quaderia.idcapthat2;

import android.app.Application;

import com.quaderia.sdk.Xplode;

/** The app's Application: initialises the cross-promotion SDK before any screen opens. */
public class IdCapThatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Xplode.initialize(this, getString(R.string.xplode_app_handle), getString(R.string.xplode_app_secret));
    }
}
