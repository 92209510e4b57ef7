/*
 * Reads a button's label and two colours once, from JSON or a Parcel, and writes them back to a
 * Parcel in the same order. The fields are public and final, so callers read them directly.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action button: its label, label color and fill color.
 */
public class PromotionButton implements Parcelable {
	public final String text;
	public final int textColor;
	public final int color;

	public PromotionButton(JSONObject json) throws JSONException {
		text = json.getString("text");
		// Each colour string goes through Color.parseColor, which throws IllegalArgumentException
		// on text it cannot parse. A missing key throws JSONException instead.
		textColor = Color.parseColor(json.getString("textColor"));
		color = Color.parseColor(json.getString("color"));
	}

	PromotionButton(Parcel in) {
		text = in.readString();
		textColor = in.readInt();
		color = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is text, textColor, color, and must match the Parcel constructor field for
		// field.
		dest.writeString(text);
		dest.writeInt(textColor);
		dest.writeInt(color);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Inline creator, doing the same job as the separate creator classes used by other models.
	 */
	public static final Parcelable.Creator<PromotionButton> CREATOR = new Parcelable.Creator<PromotionButton>() {
		public PromotionButton createFromParcel(Parcel source) {
			return new PromotionButton(source);
		}

		public PromotionButton[] newArray(int size) {
			return new PromotionButton[size];
		}
	};
}
