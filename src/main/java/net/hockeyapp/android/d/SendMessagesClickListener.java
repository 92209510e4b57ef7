package net.hockeyapp.android.d;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import net.hockeyapp.android.e.k;
import net.hockeyapp.android.y;

import org.json.JSONArray;

/**
 * Click handler that holds the parent and the pending JSON array given at construction.
 */
class SendMessagesClickListener implements DialogInterface.OnClickListener{
    final JSONArray pendingMessages;
    final a_2 sender;

    SendMessagesClickListener(a_2 parent, JSONArray pendingMessages) {
        this.sender = parent;
        this.pendingMessages = pendingMessages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(sender.b()) {
            k.a(sender.c, "[]");
        }

        // If both y.a checks pass, the array goes to sender.d. Otherwise it goes to the helper with
        // false.
        WeakReference weakRef = new WeakReference<>(sender.c);
        if(y.a() && y.a(weakRef)){
            sender.d(pendingMessages);
        } else{
            a_2.access$2100(sender, pendingMessages, false);
        }
    }
}
