/*
 * Rebuilds GridPromotion objects from a Parcel and allocates arrays of them, so GridPromotion can
 * be passed through Android's Parcelable machinery.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for GridPromotion. It delegates to GridPromotion's Parcel constructor.
 */
final class GridPromotionCreator implements Parcelable.Creator<GridPromotion> {
    @Override
    public GridPromotion createFromParcel(Parcel source) {
        return new GridPromotion(source);
    }

    @Override
    public GridPromotion[] newArray(int size) {
        // Every slot of the new array starts null.
        return new GridPromotion[size];
    }
}
