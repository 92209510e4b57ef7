package com.quaderia.sdk.internal.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.promo.model.properties.PromotionButton;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.Target;

/**
 * One entry of a recommended-apps list. The fields are package-private so RecommendedAppsPromotion
 * can fill them directly while parsing.
 */
public class RecommendedAppsPromotion$RecommendedApp implements Parcelable {

    String title;

    boolean read;

    String description;

    Target target;

    PromotionImage image;

    String badgeText;

    String trendingNumber;

    TrendDirection trendingArrow;

    PromotionImage trendingIcon;

    PromotionButton actionButton;

    /**
     * Never read from JSON. It is set only by setHighlighted or from a parcel, and syncReadState
     * checks it.
     */
    boolean highlighted;

    /**
     * Every field starts at its default for the parser to fill.
     */
    public RecommendedAppsPromotion$RecommendedApp() { }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDescription() {
        return description;
    }

    public Target getTarget() {
        return target;
    }

    public PromotionImage getImage() {
        return image;
    }

    public String getTrendingNumber() {
        return trendingNumber;
    }

    public TrendDirection getTrendingArrow() {
        return trendingArrow;
    }

    public PromotionButton getActionButton() {
        return actionButton;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Booleans are written as one byte, 1 or 0, and read back with any nonzero value meaning
        // true.
        dest.writeByte(read ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeParcelable(this.target, 0);
        dest.writeParcelable(this.image, 0);
        dest.writeString(this.badgeText);
        dest.writeString(this.trendingNumber);
        // -1 means no arrow; any other value is the ordinal. Reordering TrendDirection constants
        // changes how earlier parcels decode.
        dest.writeInt(this.trendingArrow == null ? -1 : this.trendingArrow.ordinal());
        dest.writeParcelable(this.trendingIcon, 0);
        dest.writeParcelable(this.actionButton, 0);
        dest.writeByte(highlighted ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    RecommendedAppsPromotion$RecommendedApp(Parcel in) {
        this.title = in.readString();
        this.read = in.readByte() != 0;
        this.description = in.readString();
        this.target = in.readParcelable(Target.class.getClassLoader());
        this.image = in.readParcelable(PromotionImage.class.getClassLoader());
        this.badgeText = in.readString();
        this.trendingNumber = in.readString();
        int tmpTrendingArrow = in.readInt();
        this.trendingArrow = tmpTrendingArrow == -1 ? null : TrendDirection.values()[tmpTrendingArrow];
        this.trendingIcon = in.readParcelable(PromotionImage.class.getClassLoader());
        this.actionButton = in.readParcelable(PromotionButton.class.getClassLoader());
        this.highlighted = in.readByte() != 0;
    }

    public static final Creator<RecommendedAppsPromotion$RecommendedApp> CREATOR =
        new RecommendedAppCreator();
}
