/*
 * Unlike the Facebook SDK 3.x, where opening first moves the session to OPENING while a login
 * activity runs, here getState is already OPENED once openForRead returns, and only the callback
 * waits for the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x session: a plain sign-in that opens at once with the asked
 * permissions and reports each state change to its callback on the main thread.
 */
public class Session {
    private static Session activeSession;
    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();
    private StatusCallback callback;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) { }
        public OpenRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
        public OpenRequest setPermissions(List<String> permissions) { this.permissions = permissions; return this; }
        public OpenRequest setRequestCode(int requestCode) { return this; }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) { this.permissions = permissions; }
        public NewPermissionsRequest setRequestCode(int requestCode) { return this; }
    }

    public Session(Context context) { }

    public static Session getActiveSession() { return activeSession; }
    public static void setActiveSession(Session session) { activeSession = session; }

    public boolean isOpened() { return state == SessionState.OPENED; }
    public SessionState getState() { return state; }
    public List<String> getPermissions() { return permissions; }

    public void openForRead(OpenRequest request) { open(request); }
    public void openForPublish(OpenRequest request) { open(request); }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        report(SessionState.OPENED);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return true; }

    public void close() { report(SessionState.CLOSED); }

    private void open(OpenRequest request) {
        callback = request.callback;
        permissions.addAll(request.permissions);
        report(SessionState.OPENED);
    }

    private void report(final SessionState newState) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.call(Session.this, newState, null);
            }
        });
    }
}
