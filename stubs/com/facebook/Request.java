package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for a Facebook SDK 3.x Graph request: executeAsync answers with a Response without error. */
public class Request {
    private Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method) {
    }

    public void setCallback(Callback callback) { this.callback = callback; }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(new Response());
            }
        });
    }
}
