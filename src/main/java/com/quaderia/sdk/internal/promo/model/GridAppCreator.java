/*
 * Typed creator for the nested GridApp entries of GridPromotion. The interface overrides only
 * forward to create and createArray, so any change to how entries are built belongs in those two
 * methods.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GridPromotion.GridApp entries from a Parcel by delegating to that class's Parcel
 * constructor.
 */
final class GridAppCreator implements Parcelable.Creator<GridPromotion.GridApp> {

    @Override
    public GridPromotion.GridApp createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public GridPromotion.GridApp[] newArray(int size) {
        return createArray(size);
    }

    public GridPromotion.GridApp create(Parcel source) {
        return new GridPromotion.GridApp(source);
    }

    /**
     * Returns an array of size slots, all null.
     */
    public GridPromotion.GridApp[] createArray(int size) {
        return new GridPromotion.GridApp[size];
    }
}
