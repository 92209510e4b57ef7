/*
 * Holds the settings for a breakpoint: frequency, caching, reload and hash-check flags, parental
 * gating, hash and tracking text. They are parsed once from a JSON response string and then read
 * through getters. The JSON constructor requires five keys and treats parentalGate, hash and
 * tracking as optional. writeToParcel and the Parcel constructor carry the same eight fields in
 * one fixed order.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

import logging.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakpointSettings implements Parcelable {
	private float frequency;
	private boolean cacheResources;
	private long cacheExpiration;
	private boolean reloadOnPresent;
	private boolean checkForContentHashMatchOnPresent;
	private String hash;
	private String tracking;
    private boolean parentalGate;
	
	/**
	 * Any JSONException, from malformed text or a missing required key, is logged and rethrown as
	 * IllegalArgumentException, so no partly filled instance reaches the caller.
	 */
	public BreakpointSettings(String responseJson) {
		JSONObject json;
		try {
			json = new JSONObject(responseJson);
			// frequency is read as text and then parsed as a float, for example "0.5" gives 0.5f.
			frequency = Float.valueOf(json.getString("frequency"));
			cacheResources = json.getBoolean("cacheResources");
			cacheExpiration = json.getLong("cacheExpiration");
			reloadOnPresent = json.getBoolean("reloadOnPresent");;
			checkForContentHashMatchOnPresent = json.getBoolean("checkForContentHashMatchOnPresent");
            // The opt lookups never throw: a missing parentalGate becomes false, and a missing
            // hash or tracking becomes an empty string.
            parentalGate = json.optBoolean("parentalGate");
			hash = json.optString("hash");
			tracking = json.optString("tracking");

		} catch (JSONException e) {
			Logger.log("Exception when parsing JSON response: " + e.getMessage());
			throw new IllegalArgumentException("Response JSON is malformed!");
		}
	}
	
	public float getFrequency() {
		return frequency;
	}
	
	/** 
	 * Whether the resources for this breakpoint should be cached.
	 */
	public boolean isCacheResources() {
		return cacheResources;
	}
	
	public long getCacheExpiration() {
		return cacheExpiration;
	}
	
	/***
	 * Whether the breakpoint should be reloaded each time it is presented.
	 */
	public boolean isReloadOnPresent() {
		return reloadOnPresent;
	}
	
	/***
	 * Whether the content hash should be checked before the breakpoint
	 * is presented.
	 */
	public boolean isCheckForContentHashMatchOnPresent() {
		return checkForContentHashMatchOnPresent;
	}

    public boolean isParentalGate() { return parentalGate; }

	/**
	 * Optional hash of the breakpoint.
	 */
	public String getHash() {
		return hash;
	}
	
	public String getTracking() {
		return tracking;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. Each boolean travels as
        // one byte, 1 for true and 0 for false.
        dest.writeFloat(this.frequency);
        dest.writeByte(this.cacheResources ? (byte) 1 : (byte) 0);
        dest.writeLong(this.cacheExpiration);
        dest.writeByte(this.reloadOnPresent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkForContentHashMatchOnPresent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.parentalGate ? (byte) 1 : (byte) 0);
        dest.writeString(this.hash);
        dest.writeString(this.tracking);
    }

    public static final Parcelable.Creator<BreakpointSettings> CREATOR = new BreakpointSettingsCreator();

    BreakpointSettings(Parcel in) {
        this.frequency = in.readFloat();
        // Any nonzero byte reads back as true, which matches the 1/0 encoding in writeToParcel.
        this.cacheResources = in.readByte() != 0;
        this.cacheExpiration = in.readLong();
        this.reloadOnPresent = in.readByte() != 0;
        this.checkForContentHashMatchOnPresent = in.readByte() != 0;
        this.parentalGate = in.readByte() != 0;
        this.hash = in.readString();
        this.tracking = in.readString();
    }
}
