/*
 * Static helpers that turn an activity into a key, bytes or text into lowercase hex digests or
 * Base64, and epoch milliseconds into UTC timestamp strings. Both digest paths hash the UTF-8
 * bytes and then render each byte as two hex digits.
 */
package com.quaderia.sdk.internal.utils;

import android.app.Activity;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity keys, hex digests and the text forms of times used in requests and events.
 */
public class ActivityUtils {

    /**
     * One key per activity class; getActivityName and getName give the same key.
     */
    public static String getActivityKey(Activity activity) {
        // The key is the runtime class name, so every instance of one activity class yields the
        // same key.
        return activity.getClass().getName();
    }

    public static String getActivityName(Activity activity) {
        return getActivityKey(activity);
    }

    public static String getName(Activity activity) {
        return getActivityKey(activity);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff treats the byte as unsigned, so -1 becomes ff; %02x pads 10 to 0a.
            // The result is always twice as long as the byte count.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Lowercase hex MD5 of the bytes.
     */
    public static String digest(byte[] bytes) {
        return hex("MD5", bytes);
    }

    public static String digest(String text) {
        return digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lowercase hex SHA-256, used to hash the device id.
     */
    public static String hash(String text) {
        return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String formatTime(long millis) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'", millis);
    }

    private static String format(String pattern, long millis) {
        // Each call builds a new formatter, so no SimpleDateFormat is shared across threads.
        // Locale.US keeps ASCII digits, and the UTC zone makes the literal Z accurate. For
        // example, 0 formats as 1970-01-01T00:00:00.000Z in formatTime.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            return toHexString(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked, so callers never handle the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
