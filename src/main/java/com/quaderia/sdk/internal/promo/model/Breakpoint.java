/*
 * Parcelable model tying a breakpoint name to its settings and promotion, plus a mutable shown
 * flag. The public constructor starts with shown false. CREATOR rebuilds instances from a Parcel
 * through the package-private constructor.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.promo.model.properties.BreakpointSettings;

/**
 * Bundles together information about a breakpoint.
 */
public class Breakpoint implements Parcelable {

    private String name;

    private BreakpointSettings settings;

    private Promotion promotion;

    private boolean shown;

    public static final Parcelable.Creator<Breakpoint> CREATOR = new BreakpointCreator();

    public Breakpoint(String name, BreakpointSettings settings, Promotion promotion) {
        this.settings = settings;
        this.promotion = promotion;
        this.name = name;
        shown = false;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public BreakpointSettings getSettings() {
        return settings;
    }

    public String getName() {
        return name;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, settings, promotion, and the Parcel constructor must read in that
        // same order. shown is not written, so an unparcelled Breakpoint has shown false.
        dest.writeString(name);
        dest.writeParcelable(settings, 0);
        dest.writeParcelable(promotion, 0);
    }

    Breakpoint(Parcel in) {
        name = in.readString();
        settings = in.readParcelable(BreakpointSettings.class.getClassLoader());
        promotion = in.readParcelable(Promotion.class.getClassLoader());
    }
}
