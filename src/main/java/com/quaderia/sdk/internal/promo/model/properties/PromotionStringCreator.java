/*
 * Rebuilds PromotionString objects from a Parcel and allocates arrays of them, so PromotionString
 * can be sent through Android's Parcelable machinery.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for PromotionString. It delegates to PromotionString's Parcel constructor.
 */
final class PromotionStringCreator implements Parcelable.Creator<PromotionString> {
    @Override
    public PromotionString createFromParcel(Parcel source) {
        return new PromotionString(source);
    }

    @Override
    public PromotionString[] newArray(int size) {
        // Every slot of the returned array starts null.
        return new PromotionString[size];
    }
}
