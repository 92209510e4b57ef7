/*
 * Reads an image's URL, size, quality, resizable flag and optional failure URI once, from JSON or
 * a Parcel, and writes them back in the same order. Every key except failureUri is required in the
 * JSON.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of a promotion: its URL, the size to load it at and the fallback shown on failure.
 */
public class PromotionImage implements Parcelable {
	public final String url;
	public final int width;
	public final int height;
	public final int quality;
	public final boolean resizable;
	public final String failureUri;

	public PromotionImage(JSONObject json) throws JSONException {
		url = json.getString("url");
		width = json.getInt("width");
		height = json.getInt("height");
		quality = json.getInt("quality");
		resizable = json.getBoolean("resizable");
		// A missing key leaves failureUri null instead of throwing.
		failureUri = json.optString("failureUri", null);
	}

	PromotionImage(Parcel in) {
		url = in.readString();
		width = in.readInt();
		height = in.readInt();
		quality = in.readInt();
		// resizable travels as one byte; any nonzero byte reads back as true.
		resizable = in.readByte() != 0;
		// Parcel.readString returns null when null was written, so a missing failureUri survives
		// the round trip.
		failureUri = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the Parcel constructor exactly, or every later field reads
		// the wrong bytes.
		dest.writeString(url);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(quality);
		dest.writeByte(resizable ? (byte) 1 : (byte) 0);
		dest.writeString(failureUri);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PromotionImage> CREATOR = new Parcelable.Creator<PromotionImage>() {
		public PromotionImage createFromParcel(Parcel source) {
			return new PromotionImage(source);
		}

		public PromotionImage[] newArray(int size) {
			return new PromotionImage[size];
		}
	};
}
