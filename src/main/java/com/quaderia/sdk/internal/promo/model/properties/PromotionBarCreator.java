/*
 * Rebuilds PromotionBar instances through its Parcel constructor and allocates typed PromotionBar
 * arrays of the size the framework requests.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

final class PromotionBarCreator implements Parcelable.Creator<PromotionBar> {
    @Override
    public PromotionBar createFromParcel(Parcel source) {
        return new PromotionBar(source);
    }

    @Override
    public PromotionBar[] newArray(int size) {
        return new PromotionBar[size];
    }
}
