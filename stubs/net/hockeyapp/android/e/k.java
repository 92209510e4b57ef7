package net.hockeyapp.android.e;

import android.content.Context;

/** Stand-in for HockeyApp's store of feedback messages not yet sent, kept as JSON text. */
public class k {
    public static void a(Context context, String json) {
        context.getSharedPreferences("net.hockeyapp.android.feedback", Context.MODE_PRIVATE).edit()
                .putString("pending", json).commit();
    }
}
