/*
 * Model for an interstitial promotion: a target, a top bar with product title, detail, icon and
 * rating, an action button, portrait and landscape screenshot lists, a footer, and timing
 * settings. It is built either from a JSON string or from a Parcel. In the JSON path, the private
 * helpers parse the presentation object. writeToParcel writes fields in the order the Parcel
 * constructor reads them. Getters serve the values to display code, and getScreenshots picks the
 * list for the current orientation.
 */
package com.quaderia.sdk.internal.promo.model;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.PromotionType;
import com.quaderia.sdk.internal.promo.model.properties.PromotionButton;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;

/**
 * This model represents an <code>InterstitialPromotion</code>.
 */
public class InterstitialPromotion extends Promotion {

    public static final Parcelable.Creator<InterstitialPromotion> CREATOR = new InterstitialPromotionCreator();

    private Target target;

    private String productDetail;

    private String productTitle;

    private PromotionImage icon;

    private float rating;

    private PromotionButton actionButton;

    /**
     * Both lists start empty and are only appended to, so getScreenshots never sees null from
     * them. Field initialisers run after super(in) and before readTypedList fills these lists.
     */
    private List<PromotionImage> landscapeScreenshots = new ArrayList<>();

    private List<PromotionImage> portraitScreenshots = new ArrayList<>();

    private String footerText;

    private String footerLink;

    /**
     * Read as ints from promotionSettings with no range check.
     */
    private int closeCountdown;

    private int advanceInterval;

    /**
     * Must mirror writeToParcel field for field after super(in). rating is a primitive float on
     * both sides.
     */
    InterstitialPromotion(Parcel in) {
        super(in);
        target = in.readParcelable(Target.class.getClassLoader());
        productDetail = in.readString();
        productTitle = in.readString();
        icon = in.readParcelable(PromotionImage.class.getClassLoader());
        rating = in.readFloat();
        actionButton = in.readParcelable(PromotionButton.class.getClassLoader());
        in.readTypedList(landscapeScreenshots, PromotionImage.CREATOR);
        in.readTypedList(portraitScreenshots, PromotionImage.CREATOR);
        footerText = in.readString();
        footerLink = in.readString();
        closeCountdown = in.readInt();
        advanceInterval = in.readInt();
    }

    /**
     * Required sections are target, topBar, actionButton, footerBar and promotionSettings. A
     * missing one raises JSONException, which is logged and rethrown as IllegalArgumentException.
     * Screenshot arrays are optional: optJSONArray returns null for an absent key, and
     * parseScreenshots then adds nothing.
     */
    public InterstitialPromotion(String data) {
        super(data);
        try {
            JSONObject presentation = new JSONObject(data).getJSONObject("presentation");
            this.target = new Target(presentation.getJSONObject("target"));
            parseTopBar(presentation.getJSONObject("topBar"));
            this.actionButton = new PromotionButton(presentation.getJSONObject("actionButton"));
            parseScreenshots(this.landscapeScreenshots, presentation.optJSONArray("landscapeScreenshots"));
            parseScreenshots(this.portraitScreenshots, presentation.optJSONArray("portraitScreenshots"));

            assert this.landscapeScreenshots != null || this.portraitScreenshots != null;

            parseFooterBar(presentation.getJSONObject("footerBar"));
            parsePromotionSettings(presentation.getJSONObject("promotionSettings"));

        } catch (JSONException ex) {
            Logger.error("Exception when parsing JSON response: " + ex.getMessage());
            throw new IllegalArgumentException("Response JSON is malformed!");
        }
    }

    private void parseTopBar(JSONObject topBar) throws JSONException {
        this.productDetail = topBar.getString("productDetail");
        this.productTitle = topBar.getString("productTitle");
        this.icon = new PromotionImage(topBar.getJSONObject("icon"));
        // rating is given as a string and parsed, so "3.8" gives 3.8f. A non-numeric string throws
        // NumberFormatException, which the constructor does not catch.
        this.rating = Float.parseFloat(topBar.getString("rating"));
    }

    /**
     * Appends one PromotionImage per array element, in array order, to the list passed in.
     */
    private void parseScreenshots(List<PromotionImage> screenshots, JSONArray array)
            throws JSONException {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                screenshots.add(new PromotionImage(array.getJSONObject(i)));
            }
        }
    }

    private void parseFooterBar(JSONObject footerBar) throws JSONException {
        this.footerText = footerBar.getString("text");
        this.footerLink = footerBar.getString("link");
    }

    private void parsePromotionSettings(JSONObject promotionSettings) throws JSONException {
        // getInt accepts a number or a numeric string and throws JSONException for anything else.
        this.closeCountdown = promotionSettings.getInt("closeCountdown");
        this.advanceInterval = promotionSettings.getInt("advanceInterval");
    }

    public int getAdvanceInterval() {
        return this.advanceInterval;
    }

    public int getCloseCountdown() {
        return this.closeCountdown;
    }

    public PromotionImage getIcon() {
        return icon;
    }

    /**
     * Uses the list for the requested orientation unless it is empty, then falls back to the other
     * list; non-portrait values count as landscape. For example, a landscape request with 0
     * landscape and 3 portrait screenshots returns the 3 portrait ones. If both lists are empty,
     * an empty list is returned.
     */
    public List<PromotionImage> getScreenshots(int orientation) {
        final List<PromotionImage> screenshots =
                orientation == Configuration.ORIENTATION_PORTRAIT ? this.portraitScreenshots : this.landscapeScreenshots;
        final List<PromotionImage> fallbackScreenshots =
                orientation == Configuration.ORIENTATION_PORTRAIT ? this.landscapeScreenshots : this.portraitScreenshots;

        return (screenshots != null && screenshots.size() > 0) ? screenshots : fallbackScreenshots;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getProductTitle() {
        return productTitle;
    }

    /**
     * Boxes the stored primitive, so the result is never null.
     */
    public Float getRating() {
        return rating;
    }

    public Target getTarget() {
        return target;
    }

    public int getActionButtonColor() {
        return actionButton.color;
    }

    public String getActionButtonText() {
        return actionButton.text;
    }

    public int getActionButtonTextColor() {
        return actionButton.textColor;
    }

    @Override
    public String getType() {
        return PromotionType.INTERSTITIAL.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first to match super(in) in the Parcel constructor. Every write
        // after it pairs with the read at the same position there.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(target, 0);
        dest.writeString(productDetail);
        dest.writeString(productTitle);
        dest.writeParcelable(icon, 0);
        dest.writeFloat(rating);
        dest.writeParcelable(actionButton, 0);
        dest.writeTypedList(landscapeScreenshots);
        dest.writeTypedList(portraitScreenshots);
        dest.writeString(footerText);
        dest.writeString(footerLink);
        dest.writeInt(closeCountdown);
        dest.writeInt(advanceInterval);
    }
}
