package net.hockeyapp.android.d;

import android.content.Context;
import android.util.Log;

import net.hockeyapp.android.e.k;

import org.json.JSONArray;

/** Stand-in for HockeyApp's feedback sender that the dialog listeners d.SendMessagesClickListener and d.DialogCloseListener call. */
public class a_2 {
    public Context c;

    public a_2(Context context) { this.c = context; }

    /** Whether the stored messages are to be cleared before sending. */
    public boolean b() { return true; }

    public void c() { Log.i("HockeyApp", "feedback dialog closed"); }

    public void d(JSONArray messages) { Log.i("HockeyApp", "sending feedback " + messages); }

    public static void access$2100(a_2 sender, JSONArray messages, boolean send) { k.a(sender.c, messages.toString()); }
}
