/*
 * Describes where a promotion leads. It is built from a JSON object whose keys are all optional: a
 * missing string becomes empty and a missing sponsored flag becomes false. Instances also travel
 * through a Parcel, written and read in the same field order. equals and hashCode use type,
 * appNativeId, link, invokeLink, tracking and sponsored. referrer takes no part, so two targets
 * that differ only in referrer compare equal.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Represents a target link of a promotion.
 * 
 */
public class Target implements Parcelable {
	public final String type;

	/**
	 * Native app id (package name) of the target app.
	 */
	public final String appNativeId;

	/**
	 * Link opened when the invoke link can't be resolved (optional).
	 */
	public final String link;

	/**
	 * A link to be intent-resolved (optional); takes priority over "link".
	 */
	public String invokeLink;

	public final String tracking;

	/**
	 * Indicates that the promotion is paid advertising.
	 */
	public final boolean sponsored;

    /**
     * Referrer appended to the Play Store link.
     */
    public String referrer;
	
	/**
	 * optString returns an empty string, not null, for absent keys. The link checks in UiUtils
	 * handle that case through TextUtils.isEmpty.
	 */
	public Target(JSONObject json) {
		type = json.optString("type");
		appNativeId = json.optString("appNativeId");
		link = json.optString("link");
		invokeLink = json.optString("invokeLink");
		tracking = json.optString("tracking");
		sponsored = json.optBoolean("sponsored");
        referrer = json.optString("referrer");
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.appNativeId);
        dest.writeString(this.link);
        dest.writeString(this.invokeLink);
        dest.writeString(this.tracking);
        // The sponsored flag is one byte, 1 or 0. Reordering any write here desynchronizes the
        // Parcel constructor, which reads in this exact order.
        dest.writeByte(this.sponsored ? (byte) 1 : (byte) 0);
        dest.writeString(this.referrer);
    }

    public static final Parcelable.Creator<Target> CREATOR = new TargetCreator();

    Target(Parcel in) {
        this.type = in.readString();
        this.appNativeId = in.readString();
        this.link = in.readString();
        this.invokeLink = in.readString();
        this.tracking = in.readString();
        this.sponsored = in.readByte() != 0;
        this.referrer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Target target = (Target) o;

        if (sponsored != target.sponsored) return false;
        // These fields are compared null-safely because strings read back from a Parcel may be
        // null.
        if (appNativeId != null ? !appNativeId.equals(target.appNativeId) : target.appNativeId != null)
            return false;
        if (invokeLink != null ? !invokeLink.equals(target.invokeLink) : target.invokeLink != null)
            return false;
        if (link != null ? !link.equals(target.link) : target.link != null) return false;
        if (tracking != null ? !tracking.equals(target.tracking) : target.tracking != null)
            return false;
        if (!type.equals(target.type)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, with the usual multiply-by-31 step, so
        // equal targets get equal hashes.
        int result = type.hashCode();
        result = 31 * result + (appNativeId != null ? appNativeId.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (invokeLink != null ? invokeLink.hashCode() : 0);
        result = 31 * result + (tracking != null ? tracking.hashCode() : 0);
        result = 31 * result + (sponsored ? 1 : 0);
        return result;
    }
}
