package com.quaderia.sdk.internal.utils;

import android.util.Log;

public class XplodeLogger extends b.a.d {

    /**
     * All three methods log s under the "Xplode" tag and ignore args.
     */
    @Override
    public void a(String s, Object... args) {
        Log.i("Xplode", s);
    }

    @Override
    public void b(String s, Object... args) {
        Log.w("Xplode", s);
    }

    @Override
    public void c(String s, Object... args) {
        Log.e("Xplode", s);
    }

}
