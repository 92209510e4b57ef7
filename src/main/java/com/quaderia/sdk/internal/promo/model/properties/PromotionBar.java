/*
 * Reads a bar's text and colour once, from JSON or from a Parcel, and writes them back to a Parcel
 * in the same order; both fields are final afterwards.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The footer bar of a media promotion: a text and its color.
 */
public class PromotionBar implements Parcelable {
	private final String text;
	private final int textColor;

	public PromotionBar(JSONObject json) throws JSONException {
		text = json.getString("text");
		// Color.parseColor turns text like "#FF0000" into an ARGB int and throws
		// IllegalArgumentException on text it cannot parse.
		textColor = Color.parseColor(json.getString("textColor"));
	}

	PromotionBar(Parcel in) {
		text = in.readString();
		textColor = in.readInt();
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the Parcel constructor: text first, then colour.
		dest.writeString(text);
		dest.writeInt(textColor);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PromotionBar> CREATOR = new PromotionBarCreator();
}
