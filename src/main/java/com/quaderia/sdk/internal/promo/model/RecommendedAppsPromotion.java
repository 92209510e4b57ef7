/*
 * Holds a paged list of recommended apps, together with top bar text and badge colors. After the
 * base meta checks, the String constructor reads topBar, recommendations and page from
 * "presentation". Later pages are merged in with appendPage, which adds apps and moves currentPage
 * and cursor forward. Each app's read flag changes through applyReadMap, which takes a server map
 * keyed by target tracking, or through syncReadState, which copies from highlighted apps in
 * another instance. getUnreadCount then reports the unread apps among the first page. Parcelling
 * keeps the whole list, including each app's read and highlighted flags.
 */
package com.quaderia.sdk.internal.promo.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaderia.sdk.internal.PromotionType;
import com.quaderia.sdk.internal.promo.model.properties.PromotionButton;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.Target;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedAppsPromotion extends Promotion {

    private int backgroundColor;

    private int textColor;

    private String text;

    private final List<RecommendedApp> recommendedApps = new ArrayList<RecommendedApp>();

    /**
     * The "size" of the first page; it limits how many entries getUnreadCount looks at.
     */
    private int size;

    /**
     * Taken from the page's "count"; appendPage never changes it.
     */
    private int count;

    private int currentPage;

    /**
     * Replaced by the cursor of each page passed to appendPage.
     */
    private String cursor;

    /**
     * Reads in the order writeToParcel writes. readTypedList fills the already empty final list,
     * building each entry with RecommendedApp.CREATOR.
     */
    private RecommendedAppsPromotion(Parcel in) {
        super(in);
        this.text = in.readString();
        this.backgroundColor = in.readInt();
        this.textColor = in.readInt();
        this.size = in.readInt();
        this.count = in.readInt();
        this.currentPage = in.readInt();
        this.cursor = in.readString();
        in.readTypedList(recommendedApps, RecommendedApp.CREATOR);
    }

    /**
     * The base constructor has already validated meta. topBar, recommendations and page are all
     * required, and apps are added in their JSON array order.
     */
    public RecommendedAppsPromotion(String json) {
        super(json);
        try {
            JSONObject root = new JSONObject(json);
            JSONObject presentation = root.getJSONObject("presentation");
            readTopBar(presentation.getJSONObject("topBar"));
            readRecommendations(presentation.getJSONArray("recommendations"));
            readPage(presentation.getJSONObject("page"));
        } catch (JSONException e) {
            Logger.log("Exception when parsing JSON response: " + e.getMessage());
            throw new IllegalArgumentException("Response JSON is malformed!");
        }
    }

    @Override
    public boolean isListPromotion() {
        return true;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect getUnreadCount,
     * appendPage results and parcelling.
     */
    public List<RecommendedApp> getRecommendedApps() {
        return recommendedApps;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Counts only the first size entries, where size is the "size" value of the first page;
     * appendPage does not change it. Example: with size 10 and 25 apps loaded, only the first 10
     * are checked, and with size 10 and 3 apps, those 3.
     */
    public int getUnreadCount() {
        int count = 0;
        for (int i = 0; i < size && i < this.recommendedApps.size(); i++) {
            if (!this.recommendedApps.get(i).isRead()) {
                count++;
            }
        }
        return count;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getCount() {
        return this.count;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public String getCursor() {
        return this.cursor;
    }

    /**
     * Adds promo's apps after the current ones and takes its currentPage and cursor; size, count,
     * text and colors stay as first parsed. Nothing checks for duplicates, so appending the same
     * page twice adds its apps twice.
     */
    public void appendPage(RecommendedAppsPromotion promo) {
        recommendedApps.addAll(promo.getRecommendedApps());
        this.currentPage = promo.getCurrentPage();
        this.cursor = promo.getCursor();
    }

    /**
     * Only true values mark apps as read, and a false value never clears a read flag. Each key
     * marks at most the first app whose target tracking matches it. Example: readMap {"a": true,
     * "b": false} marks the first app tracked "a" as read and leaves "b" as it is.
     */
    public void applyReadMap(JSONObject response) {
        try {
            // The badge is optional, but when present it needs both colors. A JSONException there
            // jumps to the catch, so the readMap is then skipped entirely.
            if (response.has("badge")) {
                readBadgeColors(response.getJSONObject("badge"));
            }
            JSONObject readMap = response.optJSONObject("readMap");
            if (readMap != null) {
                Iterator<String> it = readMap.keys();
                while (it.hasNext()) {
                    String tracking = it.next();
                    if (readMap.getBoolean(tracking)) {
                        for (RecommendedApp recommendedApp : recommendedApps) {
                            if (recommendedApp.getTarget().tracking.equals(tracking)) {
                                if (!recommendedApp.isRead()) {
                                    recommendedApp.setRead(true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("Error parsing badge JSON: " + e.getMessage());
        }
    }

    /**
     * An app that is unread here becomes read when the other promotion's first app with the same
     * target tracking is highlighted. The other app's read flag is not consulted, and nothing is
     * ever marked unread. Example: local X unread and other X highlighted gives X read; other X
     * read but not highlighted leaves X unread.
     */
    public void syncReadState(RecommendedAppsPromotion recommendedAppsPromotion) {
        for (RecommendedApp recommendedApp : recommendedApps) {
            if (!recommendedApp.read) {
                for (RecommendedApp otherRecommendedApp : recommendedAppsPromotion.recommendedApps) {
                    if (recommendedApp.target.tracking.equals(otherRecommendedApp.target.tracking)) {
                        if (otherRecommendedApp.highlighted) {
                            recommendedApp.read = true;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Both "text" and "badge" are required.
     */
    private void readTopBar(JSONObject topBar) throws JSONException {
        this.text = topBar.getString("text");
        JSONObject badge = topBar.getJSONObject("badge");
        readBadgeColors(badge);
    }

    /**
     * textColor is set before backgroundColor, so a failure on the second color leaves the first
     * one already updated.
     */
    private void readBadgeColors(JSONObject badge) throws JSONException {
        textColor = Color.parseColor(badge.getString("textColor"));
        backgroundColor = Color.parseColor(badge.getString("backgroundColor"));
    }

    /**
     * productTitle, read, description, target, image and actionButton are required for each entry;
     * only the badge block is optional. Without a badge, badgeText, trendingNumber, trendingArrow
     * and trendingIcon stay null.
     */
    private void readRecommendations(JSONArray recommendations) throws JSONException {
        for (int i = 0; i < recommendations.length(); i++) {
            JSONObject recommendation = recommendations.getJSONObject(i);
            RecommendedApp recommendedApp = new RecommendedApp();
            recommendedApp.title = recommendation.getString("productTitle");
            recommendedApp.read = recommendation.getBoolean("read");
            recommendedApp.description = recommendation.getString("description");
            recommendedApp.target = new Target(recommendation.getJSONObject("target"));
            recommendedApp.image = new PromotionImage(recommendation.getJSONObject("image"));
            JSONObject badge = recommendation.optJSONObject("badge");
            if (badge != null) {
                // optString returns an empty string, not null, when these badge keys are missing.
                recommendedApp.badgeText = badge.optString("text");
                recommendedApp.trendingNumber = badge.optString("trendingNumber");
                // valueOf matches the exact constant names up, down and none. Any other string
                // throws IllegalArgumentException, which the constructor's JSONException handler
                // does not catch.
                if (badge.has("trendingArrow")) {
                    recommendedApp.trendingArrow = TrendDirection.valueOf(badge.optString("trendingArrow"));
                }
                if (badge.has("trendingIcon")) {
                    recommendedApp.trendingIcon = new PromotionImage(badge.getJSONObject("trendingIcon"));
                }
            }
            recommendedApp.actionButton = new PromotionButton(recommendation.getJSONObject("actionButton"));
            recommendedApps.add(recommendedApp);
        }

    }

    /**
     * All four page keys are required.
     */
    private void readPage(JSONObject page) throws JSONException {
        this.size = page.getInt("size");
        this.count = page.getInt("count");
        this.currentPage = page.getInt("currentPage");
        this.cursor = page.getString("cursor");
    }

    @Override
    public String getType() {
        return PromotionType.RECOMMENDED_APPS.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's order. writeTypedList writes each app through its own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.textColor);
        dest.writeInt(this.size);
        dest.writeInt(this.count);
        dest.writeInt(this.currentPage);
        dest.writeString(this.cursor);
        dest.writeTypedList(recommendedApps);
    }

    public static final Parcelable.Creator<RecommendedAppsPromotion> CREATOR =
        new Parcelable.Creator<RecommendedAppsPromotion>() {

            public RecommendedAppsPromotion createFromParcel(Parcel source) {
                return new RecommendedAppsPromotion(source);
            }

            public RecommendedAppsPromotion[] newArray(int size) {
                return new RecommendedAppsPromotion[size];
            }
        };

    /**
     * One recommendation entry. Its fields are package-private so the outer class can set them
     * directly while parsing and syncing. highlighted is never read from JSON; only setHighlighted
     * changes it, and syncReadState reads it.
     */
    public static class RecommendedApp implements Parcelable {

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

        boolean highlighted;

        public RecommendedApp() { }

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

        public String getBadgeText() {
            return badgeText;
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
            dest.writeByte(read ? (byte) 1 : (byte) 0);
            dest.writeString(this.description);
            dest.writeParcelable(this.target, 0);
            dest.writeParcelable(this.image, 0);
            dest.writeString(this.badgeText);
            dest.writeString(this.trendingNumber);
            // The enum is stored by ordinal, with -1 for null; for example, down is written as 1.
            // The reader looks up TrendDirection.values() by that number, so reordering the
            // constants changes the meaning of parcelled data.
            dest.writeInt(this.trendingArrow == null ? -1 : this.trendingArrow.ordinal());
            dest.writeParcelable(this.trendingIcon, 0);
            dest.writeParcelable(this.actionButton, 0);
            dest.writeByte(highlighted ? (byte) 1 : (byte) 0);
        }

        RecommendedApp(Parcel in) {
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

        /**
         * Delegates to RecommendedAppCreator; the outer class's readTypedList depends on this
         * field.
         */
        public static final Creator<RecommendedApp> CREATOR =
            new RecommendedAppCreator();
    }
}
