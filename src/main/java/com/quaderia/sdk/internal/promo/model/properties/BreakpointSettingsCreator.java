/*
 * Rebuilds BreakpointSettings objects from a Parcel and allocates arrays of them, so
 * BreakpointSettings can be sent through Android's Parcelable machinery.
 */
package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for BreakpointSettings. It delegates to BreakpointSettings's Parcel constructor.
 */
final class BreakpointSettingsCreator implements Parcelable.Creator<BreakpointSettings> {
    @Override
    public BreakpointSettings createFromParcel(Parcel source) {
        return new BreakpointSettings(source);
    }

    @Override
    public BreakpointSettings[] newArray(int size) {
        // Every slot of the returned array starts null.
        return new BreakpointSettings[size];
    }
}
