/*
 * Timber tree that sends info, warning and error messages to Android Log under the tag "Xplode";
 * the format args are ignored.
 */
package com.quaderia.sdk.internal.utils;

import android.util.Log;

import timber.log.Timber;

public class XplodeLogger extends Timber.HollowTree {

    @Override
    public void i(String s, Object... args) {
        Log.i("Xplode", s);
    }

    @Override
    public void w(String s, Object... args) {
        Log.w("Xplode", s);
    }

    @Override
    public void e(String s, Object... args) {
        Log.e("Xplode", s);
    }

}
