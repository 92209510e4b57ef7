package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/** Stand-in for Google Cloud Messaging: a token made from the sender id, every message of type "gcm". */
public class GoogleCloudMessaging {

    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) { return instance; }

    public String register(String... senderIds) throws IOException { return "gcm-token-" + senderIds[0]; }

    public String getMessageType(Intent intent) { return "gcm"; }
}
