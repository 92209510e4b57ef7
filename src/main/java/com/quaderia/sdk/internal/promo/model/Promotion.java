/*
 * Base for server promotions. The static parse reads meta.type and builds the matching subclass
 * from the same JSON string. Each subclass constructor then calls Promotion(String), which parses
 * "meta" again, stores tracking and checks that formatVersion is 3 and that the type equals the
 * subclass's getType(). tracking is the only shared state; writeToParcel writes it first and
 * Promotion(Parcel) reads it first, so subclasses must call super before handling their own
 * fields.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quaderia.sdk.internal.PromotionType;
import com.quaderia.sdk.internal.exceptions.InternalException;

import logging.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all promotions that provides meta data about the promotion.
 */
public abstract class Promotion implements Parcelable {

    protected String tracking;

    /**
     * Parses a JSON string and creates a promotion object of the promotion type specified in the "type" field.
     * @param json the json string to parse
     * @return The actual promotion object for the type specified in the "type" field.
     */
    public static Promotion parse(String json) {
        // Null or empty input returns null rather than throwing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PromotionType type;
        try {
            JSONObject promo = new JSONObject(json);
            JSONObject meta = promo.getJSONObject("meta");
            type = PromotionType.fromValue(meta.getString("type"));
        } catch (JSONException e) {
            Logger.log("Exception when parsing JSON response: " + e.getMessage());
            throw new IllegalArgumentException("Response JSON is malformed!");
        }

        // Each case passes the whole JSON string on, so the subclass parses it again. Any enum
        // value not listed here ends in InternalException.
        switch(type) {
            case INTERSTITIAL:
                return new InterstitialPromotion(json);

            case GRID:
                return new GridPromotion(json);

            case RECOMMENDED_APPS:
                return new RecommendedAppsPromotion(json);

            case MEDIA:
                return new MediaPromotion(json);

            default:
                throw new InternalException("Unknown promotion");
        }
    }

    /**
     * readMeta calls getType() while the subclass is still being constructed, so getType must not
     * depend on subclass fields.
     */
    protected Promotion(String json) {
        parseMetaJson(json);
    }

    void parseMetaJson(String json) {
        try {
            JSONObject promo = new JSONObject(json);
            JSONObject meta = promo.getJSONObject("meta");
            readMeta(meta);
        } catch (JSONException e) {
            Logger.log("Exception when parsing JSON response: " + e.getMessage());
            throw new IllegalArgumentException("Response JSON is malformed!");
        }
    }

    /**
     * tracking is assigned before the checks. formatVersion must be exactly 3, so 2 or 4 throws
     * InternalException, which is not a JSONException and therefore passes straight through the
     * catch in parseMetaJson.
     */
    void readMeta(JSONObject meta) throws JSONException {
        tracking = meta.getString("tracking");
        int formatVersion = meta.getInt("formatVersion");
        if (formatVersion != 3) {
            throw new InternalException("Unknown promotion UI version: " + formatVersion);
        }
        String type = meta.getString("type");
        if (!type.equals(getType())) {
            throw new InternalException("Invalid type: " + type + " expected: " + getType());
        }
    }

    public String getTracking() {
        return tracking;
    }

    /**
     * Returns false by default; RecommendedAppsPromotion overrides it to return true.
     */
    public boolean isListPromotion() {
        return false;
    }

    public abstract String getType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tracking);
    }

    /**
     * Must read tracking before any subclass field, mirroring writeToParcel.
     */
    protected Promotion(Parcel in) {
        this.tracking = in.readString();
    }
}
