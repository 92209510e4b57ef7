package net.hockeyapp.android;

import java.lang.ref.WeakReference;

/** Stand-in for HockeyApp's checks before sending feedback: always ready while the context lives. */
public class y {
    public static boolean a() { return true; }

    public static boolean a(WeakReference<?> context) { return context.get() != null; }
}
