/*
 * Pairs display text with a packed color int, read from the JSON keys "text" and "color". It
 * crosses a Parcel as a string followed by an int, written and read in that order.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionString implements Parcelable {
	private String text;
	private int color;
	
	public PromotionString(JSONObject json) throws JSONException {
		text = json.getString("text");
		// Color.parseColor throws IllegalArgumentException for a color string it cannot read, such
		// as "#12". That is not a JSONException, so it passes up to the caller alongside the
		// declared one.
		color = Color.parseColor(json.getString("color"));
	}
	
	public String getText() { return text; }
	public int getColor() { return color; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.color);
    }

    public static final Parcelable.Creator<PromotionString> CREATOR = new PromotionStringCreator();

    PromotionString(Parcel in) {
        this.text = in.readString();
        this.color = in.readInt();
    }
}
