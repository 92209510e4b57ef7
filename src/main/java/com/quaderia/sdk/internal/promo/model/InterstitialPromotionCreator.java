/*
 * Rebuilds InterstitialPromotion objects from a Parcel and allocates arrays of them, so
 * InterstitialPromotion can be sent through Android's Parcelable machinery.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for InterstitialPromotion. It delegates to InterstitialPromotion's Parcel constructor.
 */
final class InterstitialPromotionCreator implements Parcelable.Creator<InterstitialPromotion> {
    @Override
    public InterstitialPromotion createFromParcel(Parcel source) {
        return new InterstitialPromotion(source);
    }

    @Override
    public InterstitialPromotion[] newArray(int size) {
        // Every slot of the returned array starts null.
        return new InterstitialPromotion[size];
    }
}
