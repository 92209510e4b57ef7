/*
 * Raw Parcelable.Creator for Breakpoint objects; the untyped createFromParcel and newArray forward
 * to the typed create and createArray, which call Breakpoint's Parcel constructor.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BreakpointCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public Breakpoint create(Parcel source) {
        return new Breakpoint(source);
    }

    public Breakpoint[] createArray(int size) {
        return new Breakpoint[size];
    }
}
