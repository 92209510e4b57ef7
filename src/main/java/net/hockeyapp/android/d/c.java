package net.hockeyapp.android.d;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import net.hockeyapp.android.e.k;
import net.hockeyapp.android.y;

import org.json.JSONArray;

/**
 * Click handler that holds the parent and the pending JSON array given at construction.
 */
class c implements DialogInterface.OnClickListener{
    final JSONArray a;
    final a_2 b;

    c(a_2 parent, JSONArray pendingMessages) {
        this.b = parent;
        this.a = pendingMessages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(b.b()) {
            k.a(b.c, "[]");
        }

        // If both y.a checks pass, the array goes to b.d. Otherwise it goes to the helper with
        // false.
        WeakReference weakRef = new WeakReference<>(b.c);
        if(y.a() && y.a(weakRef)){
            b.d(a);
        } else{
            a_2.access$2100(b, a, false);
        }
    }
}
