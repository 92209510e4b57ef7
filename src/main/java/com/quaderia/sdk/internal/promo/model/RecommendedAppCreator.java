/*
 * Creator for RecommendedAppsPromotion.RecommendedApp, used as RecommendedApp.CREATOR and by
 * readTypedList when a RecommendedAppsPromotion is unparcelled. createFromParcel and newArray
 * forward to create and createArray, which call the package-private Parcel constructor.
 */
package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendedAppCreator implements Parcelable.Creator<RecommendedAppsPromotion.RecommendedApp> {

    @Override
    public RecommendedAppsPromotion.RecommendedApp createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public RecommendedAppsPromotion.RecommendedApp[] newArray(int size) {
        return createArray(size);
    }

    public RecommendedAppsPromotion.RecommendedApp create(Parcel source) {
        return new RecommendedAppsPromotion.RecommendedApp(source);
    }

    public RecommendedAppsPromotion.RecommendedApp[] createArray(int size) {
        return new RecommendedAppsPromotion.RecommendedApp[size];
    }
}
