/*
 * Model for a grid promotion: a top bar, a featured product with optional background images and an
 * action button, a list of product tiles, and a footer bar. It is built either from a JSON string
 * or from a Parcel when passed between components. In the JSON path, the private parse helpers
 * read the presentation object section by section. writeToParcel writes fields in the order the
 * Parcel constructor reads them. Getters expose the parsed values to view code, and the nested
 * GridApp holds one product tile.
 */
package com.quaderia.sdk.internal.promo.model;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.PromotionType;
import com.quaderia.sdk.internal.promo.model.properties.PromotionButton;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.PromotionString;
import com.quaderia.sdk.internal.promo.model.properties.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;

/**
 * This model represents a <code>GridPromotion</code>.
 */
public class GridPromotion extends Promotion {

    /**
     * Android looks up this field to rebuild GridPromotion instances from a Parcel.
     */
    public static final Parcelable.Creator<GridPromotion> CREATOR = new GridPromotionCreator();

    private int backgroundColor;

    private PromotionImage topBarIcon;

    private String topBarText;

    private int topBarTextColor;

    private int topBarBackgroundColor;

    private Target target;

    private PromotionString productTitle;

    private PromotionImage productIcon;

    /**
     * Boxed and carried with writeValue and readValue, which round-trip a null as null.
     */
    private Float rating;

    private PromotionImage portraitBackgroundImage;

    private PromotionImage landscapeBackgroundImage;

    private PromotionButton actionButton;

    /**
     * Field initialisers run after super returns and before the rest of the constructor, so this
     * list already exists when readTypedList or parseProducts fills it.
     */
    private List<GridApp> gridApps = new ArrayList<>();


    private PromotionImage footerIcon;

    private String footerText;

    private String footerLink;

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass has
     * consumed its own part. A field added or moved on one side must be changed on the other.
     */
    GridPromotion(Parcel in) {
        super(in);
        topBarIcon = in.readParcelable(PromotionImage.class.getClassLoader());
        topBarText = in.readString();
        topBarTextColor = in.readInt();
        topBarBackgroundColor = in.readInt();
        backgroundColor = in.readInt();
        target = in.readParcelable(Target.class.getClassLoader());
        productTitle = in.readParcelable(PromotionString.class.getClassLoader());
        productIcon = in.readParcelable(PromotionImage.class.getClassLoader());
        rating = (Float) in.readValue(Float.class.getClassLoader());
        portraitBackgroundImage = in.readParcelable(PromotionImage.class.getClassLoader());
        landscapeBackgroundImage = in.readParcelable(PromotionImage.class.getClassLoader());
        actionButton = in.readParcelable(PromotionButton.class.getClassLoader());
        in.readTypedList(gridApps, GridApp.CREATOR);
        footerIcon = in.readParcelable(PromotionImage.class.getClassLoader());
        footerText = in.readString();
        footerLink = in.readString();
    }

    /**
     * The whole string also goes to the superclass. Every section except the icons and background
     * images is required. A missing key raises JSONException, which is logged and rethrown as
     * IllegalArgumentException. A colour string that Color.parseColor cannot read throws
     * IllegalArgumentException directly, without the log line.
     */
    public GridPromotion(String data) {
        super(data);
        try {
            JSONObject presentation = new JSONObject(data).getJSONObject("presentation");
            parseTopBar(presentation.getJSONObject("topBar"));
            backgroundColor = Color.parseColor(presentation.getString("backgroundColor"));
            parseFeaturedProduct(presentation.getJSONObject("featuredProduct"));
            parseProducts(presentation.getJSONArray("products"));
            parseFooterBar(presentation.getJSONObject("footerBar"));

        } catch (JSONException ex) {
            Logger.error("Exception when parsing JSON response: " + ex.getMessage());
            throw new IllegalArgumentException("Response JSON is malformed!");
        }
    }

    @Override
    public boolean isListPromotion() {
        return true;
    }

    /**
     * The icon is optional, and text falls back to optString's empty string when absent, but both
     * colours are required.
     */
    private void parseTopBar(JSONObject topBar) throws JSONException {
        if (topBar.has("icon")) {
            topBarIcon = new PromotionImage(topBar.getJSONObject("icon"));
        }
        topBarText = topBar.optString("text");
        topBarTextColor = Color.parseColor(topBar.getString("color"));
        topBarBackgroundColor = Color.parseColor(topBar.getString("backgroundColor"));
    }

    private void parseFeaturedProduct(JSONObject featuredProduct) throws JSONException {
        target = new Target(featuredProduct.getJSONObject("target"));
        productTitle = new PromotionString(featuredProduct.getJSONObject("productTitle"));
        productIcon = new PromotionImage(featuredProduct.getJSONObject("icon"));
        // rating arrives as a string, so "4.5" becomes 4.5f. A non-numeric value throws
        // NumberFormatException, which the constructor's catch does not handle.
        rating = Float.valueOf(featuredProduct.getString("rating"));
        if (featuredProduct.has("portraitBackgroundImage")) {
            portraitBackgroundImage = new PromotionImage(featuredProduct.getJSONObject("portraitBackgroundImage"));
        }
        if (featuredProduct.has("landscapeBackgroundImage")) {
            landscapeBackgroundImage = new PromotionImage(featuredProduct.getJSONObject("landscapeBackgroundImage"));
        }

        actionButton = new PromotionButton(featuredProduct.getJSONObject("actionButton"));
    }

    /**
     * Each element needs target, productTitle and icon objects. Tiles keep the array's order, and
     * an empty array leaves gridApps empty.
     */
    private void parseProducts(JSONArray products) throws JSONException {
        for (int i = 0; i < products.length(); i++) {
            JSONObject productJSON = products.getJSONObject(i);
            Target target = new Target(productJSON.getJSONObject("target"));
            PromotionString productTitle = new PromotionString(productJSON.getJSONObject("productTitle"));
            PromotionImage productIcon = new PromotionImage(productJSON.getJSONObject("icon"));
            gridApps.add(new GridApp(target, productTitle, productIcon));
        }
    }

    /**
     * Unlike the top bar, the footer's text and link are both required; only the icon may be
     * absent.
     */
    private void parseFooterBar(JSONObject footerBar) throws JSONException {
        if (footerBar.has("icon")) {
            footerIcon = new PromotionImage(footerBar.getJSONObject("icon"));
        }
        footerText = footerBar.getString("text");
        footerLink = footerBar.getString("link");
    }


    public String getProductTitle() {
        return productTitle.getText();
    }

    public int getProductTitleColor() {
        return productTitle.getColor();
    }

    public Float getRating() {
        return rating;
    }

    public String getActionButtonText() {
        return actionButton.text;
    }

    public int getActionButtonTextColor() {
        return actionButton.textColor;
    }

    public int getActionButtonColor() {
        return actionButton.color;
    }


    public Target getTarget() {
        return target;
    }

    /**
     * Prefers the image for the requested orientation and otherwise uses the other one; any value
     * other than portrait counts as landscape. For example, a portrait request with only a
     * landscape image parsed returns the landscape image. With neither image parsed, it returns
     * null.
     */
    public PromotionImage getBackgroundImage(int orientation) {
        final PromotionImage image = orientation == Configuration.ORIENTATION_PORTRAIT? portraitBackgroundImage : landscapeBackgroundImage;
        final PromotionImage fallbackImage = orientation == Configuration.ORIENTATION_PORTRAIT? landscapeBackgroundImage : portraitBackgroundImage;
        return image != null ? image : fallbackImage;
    }

    public int getTopBarBackgroundColor() {
        return topBarBackgroundColor;
    }

    public int getTopBarTextColor() {
        return topBarTextColor;
    }

    public String getTopBarText() {
        return topBarText;
    }

    public PromotionImage getTopBarIcon() {
        return topBarIcon;
    }

    public PromotionImage getProductIcon() {
        return productIcon;
    }

    public PromotionImage getFooterIcon() {
        return footerIcon;
    }

    public String getFooterLink() {
        return footerLink;
    }

    public List<GridApp> getGridApps() {
        return gridApps;
    }

    @Override
    public String getType() {
        return PromotionType.GRID.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass data goes first to match super(in) in the Parcel constructor. Each later write
     * pairs with the read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(topBarIcon, flags);
        dest.writeString(topBarText);
        dest.writeInt(topBarTextColor);
        dest.writeInt(topBarBackgroundColor);
        dest.writeInt(backgroundColor);
        dest.writeParcelable(target, flags);
        dest.writeParcelable(productTitle, flags);
        dest.writeParcelable(productIcon, flags);
        dest.writeValue(rating);
        dest.writeParcelable(portraitBackgroundImage, flags);
        dest.writeParcelable(landscapeBackgroundImage, flags);
        dest.writeParcelable(actionButton, flags);
        dest.writeTypedList(gridApps);
        dest.writeParcelable(footerIcon, flags);
        dest.writeString(footerText);
        dest.writeString(footerLink);

    }

    /**
     * One product tile of the grid, built by parseProducts from one element of products. Its three
     * fields are fixed once constructed.
     */
    public static class GridApp implements Parcelable {
        private final Target target;
        private final PromotionString productTitle;
        private final PromotionImage icon;

        public static final Parcelable.Creator<GridApp> CREATOR = new GridAppCreator();

        public GridApp(Target target, PromotionString productTitle, PromotionImage icon) {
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
         * Writes target, title and icon in the order GridApp(Parcel) reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(target, 0);
            dest.writeParcelable(productTitle, flags);
            dest.writeParcelable(icon, 0);
        }

        GridApp(Parcel in) {
            target = in.readParcelable(Target.class.getClassLoader());
            productTitle = in.readParcelable(PromotionString.class.getClassLoader());
            icon = in.readParcelable(PromotionImage.class.getClassLoader());
        }
    }
}
