package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/** Stand-in for Google Cloud Messaging under the name the SDK calls: a token made from the sender id, every message of type "gcm". */
public class a_2 {

    private static final a_2 instance = new a_2();

    /** getInstance */
    public static a_2 a(Context context) { return instance; }

    /** register(senderId) */
    public String a(String senderId) throws IOException { return "gcm-token-" + senderId; }

    /** getMessageType(intent) */
    public String a(Intent intent) { return "gcm"; }
}
