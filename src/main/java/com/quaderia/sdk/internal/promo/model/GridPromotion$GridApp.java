package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.PromotionString;
import com.quaderia.sdk.internal.promo.model.properties.Target;

/**
 * One product tile in a grid: target, title and icon, fixed once constructed.
 */
public class GridPromotion$GridApp implements Parcelable {
    private final Target target;
    private final PromotionString productTitle;
    private final PromotionImage icon;

    public static final Parcelable.Creator<GridPromotion$GridApp> CREATOR = new GridAppCreator();

    public GridPromotion$GridApp(Target target, PromotionString productTitle, PromotionImage icon) {
        this.target = target;
        this.productTitle = productTitle;
        this.icon = icon;
    }

    public PromotionString getProductTitle() {
        return productTitle;
    }

    public PromotionImage getIcon() {
        return icon;
    }

    public Target getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes target, productTitle, icon. The Parcel constructor below reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(target, 0);
        dest.writeParcelable(productTitle, flags);
        dest.writeParcelable(icon, 0);
    }

    /**
     * Reads each field with its own type's class loader, in write order.
     */
    GridPromotion$GridApp(Parcel in) {
        target = in.readParcelable(Target.class.getClassLoader());
        productTitle = in.readParcelable(PromotionString.class.getClassLoader());
        icon = in.readParcelable(PromotionImage.class.getClassLoader());
    }
}
