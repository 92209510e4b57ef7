package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video of a media promotion. MediaCache files a download under its URL, so that is its file name too.
 */
public class PromotionVideo implements Parcelable {
	private final String url;

	public PromotionVideo(JSONObject json) throws JSONException {
		url = json.getString("url");
	}

	PromotionVideo(Parcel in) {
		url = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PromotionVideo> CREATOR = new Parcelable.Creator<PromotionVideo>() {
		public PromotionVideo createFromParcel(Parcel source) {
			return new PromotionVideo(source);
		}

		public PromotionVideo[] newArray(int size) {
			return new PromotionVideo[size];
		}
	};
}
