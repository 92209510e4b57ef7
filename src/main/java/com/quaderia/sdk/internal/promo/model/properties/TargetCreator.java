package com.quaderia.sdk.internal.promo.model.properties;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Target. It delegates to Target's Parcel constructor.
 */
final class TargetCreator implements Parcelable.Creator<Target> {
    @Override
    public Target createFromParcel(Parcel source) {
        return new Target(source);
    }

    @Override
    public Target[] newArray(int size) {
        return new Target[size];
    }
}
