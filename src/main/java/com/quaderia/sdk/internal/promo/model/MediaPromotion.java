/*
 * Turns the "presentation" object of a media promotion's JSON into display settings: target,
 * portrait and landscape images with their on-screen sizes, an optional video, a close countdown,
 * two colors and a footer bar. The String constructor first lets Promotion check the "meta" block
 * through super, then reads the presentation, and any JSONException becomes an
 * IllegalArgumentException. The orientation getters pick which image and size to show. Parcelling
 * writes the base tracking string and then every field in a fixed order, and the private Parcel
 * constructor reads them back in that same order.
 */
package com.quaderia.sdk.internal.promo.model;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.PromotionType;
import com.quaderia.sdk.internal.promo.model.properties.PromotionBar;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.PromotionVideo;
import com.quaderia.sdk.internal.promo.model.properties.Target;

import logging.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPromotion extends Promotion {

    private final Target target;

    private final PromotionImage portraitImage;

    private final PromotionImage landscapeImage;

    private final int portraitImageSize;

    private final int landscapeImageSize;

    private PromotionVideo video;

    private final int closeCountdown;

    private final int backgroundColor;

    private final int closeButtonColor;

    private final PromotionBar footerBar;

    /**
     * super(json) checks meta (format version and type) before this body runs. "presentation",
     * "target" and "footerBar" are required; the images, promotionSettings and video may be
     * absent.
     */
    public MediaPromotion(String json) {
        super(json);
        try {
            JSONObject root = new JSONObject(json);
            JSONObject presentation = root.getJSONObject("presentation");
            this.target = new Target(presentation.getJSONObject("target"));
            this.portraitImage =
                presentation.has("portraitImage")
                    ? new PromotionImage(presentation.getJSONObject("portraitImage"))
                    : null;
            // A missing key gives 100; the value is stored as given, with no range check.
            this.portraitImageSize = presentation.optInt("portraitImageSizeOnScreen", 100);
            this.landscapeImage =
                presentation.has("landscapeImage")
                    ? new PromotionImage(presentation.getJSONObject("landscapeImage"))
                    : null;
            this.landscapeImageSize = presentation.optInt("landscapeImageSizeOnScreen", 100);

            // Both a missing promotionSettings object and one without closeCountdown give 0,
            // because optInt returns 0 for an absent key.
            if (presentation.has("promotionSettings")) {
                this.closeCountdown =
                    presentation.getJSONObject("promotionSettings").optInt("closeCountdown");
            } else {
                this.closeCountdown = 0;
            }

            // Defaults are a fully transparent background and an opaque white close button.
            // Color.parseColor throws IllegalArgumentException on an unparsable string, and the
            // JSONException handler below does not catch it.
            this.backgroundColor = Color.parseColor(presentation.optString("backgroundColor", "#00000000"));
            this.closeButtonColor = Color.parseColor(presentation.optString("closeButtonColor", "#FFFFFFFF"));
            this.footerBar = new PromotionBar(presentation.getJSONObject("footerBar"));

            // Checking isNull as well as has means an explicit JSON null leaves video null instead
            // of making getJSONObject throw.
            if (presentation.has("video") && !presentation.isNull("video")) {
                this.video = new PromotionVideo(presentation.getJSONObject("video"));
            } else {
                this.video = null;
            }
        } catch (JSONException e) {
            Logger.log("Exception when parsing JSON response: " + e.getMessage());
            throw new IllegalArgumentException("Response JSON is malformed!");
        }
    }

    public Target getTarget() {
        return target;
    }

    /**
     * Landscape orientation uses landscapeImage when it exists; otherwise portraitImage is used,
     * and landscapeImage only when portraitImage is null. Example: portrait orientation with only
     * a landscape image returns the landscape image; with neither image it returns null.
     */
    public PromotionImage getImageForOrientation(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeImage != null ? landscapeImage : (portraitImage == null ? landscapeImage : portraitImage);
    }

    /**
     * Unlike the image choice there is no fallback here: every orientation other than landscape,
     * including undefined, gets the portrait size.
     */
    public int getImageSizeOnScreen(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeImageSize : portraitImageSize;
    }

    public PromotionVideo getVideo() {
        return video;
    }

    public int getCloseCountdown() {
        return closeCountdown;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCloseButtonColor() {
        return closeButtonColor;
    }

    public PromotionBar getFooterBar() {
        return footerBar;
    }

    @Override
    public String getType() {
        return PromotionType.MEDIA.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes tracking first. writeParcelable records null for an absent image
        // or video, and readParcelable gives null back.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.target, 0);
        dest.writeParcelable(this.portraitImage, 0);
        dest.writeParcelable(this.landscapeImage, 0);
        dest.writeInt(this.portraitImageSize);
        dest.writeInt(this.landscapeImageSize);
        dest.writeParcelable(this.video, 0);
        dest.writeInt(this.closeCountdown);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.closeButtonColor);
        dest.writeParcelable(this.footerBar, 0);
    }

    /**
     * Android uses this field to unparcel a MediaPromotion; it goes through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MediaPromotion> CREATOR =
        new Parcelable.Creator<MediaPromotion>() {

            public MediaPromotion createFromParcel(Parcel source) {
                return new MediaPromotion(source);
            }

            public MediaPromotion[] newArray(int size) {
                return new MediaPromotion[size];
            }
        };

    /**
     * Reads must follow writeToParcel exactly; changing the order in one place and not the other
     * shifts every later field.
     */
    private MediaPromotion(Parcel in) {
        super(in);
        this.target = in.readParcelable(Target.class.getClassLoader());
        this.portraitImage = in.readParcelable(PromotionImage.class.getClassLoader());
        this.landscapeImage = in.readParcelable(PromotionImage.class.getClassLoader());
        this.portraitImageSize = in.readInt();
        this.landscapeImageSize = in.readInt();
        this.video = in.readParcelable(PromotionVideo.class.getClassLoader());
        this.closeCountdown = in.readInt();
        this.backgroundColor = in.readInt();
        this.closeButtonColor = in.readInt();
        this.footerBar = in.readParcelable(PromotionBar.class.getClassLoader());
    }
}
