package com.quaderia.sdk.internal.recommendedapps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderia.sdk.dependencies.loader.model.TargetRequest;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion.RecommendedApp;
import com.quaderia.sdk.internal.promo.model.TrendDirection;
import com.quaderia.sdk.internal.promo.model.properties.PromotionButton;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.Target;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.promotion.PromotionActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages the recommended-app cards, as many to a page as the pager's width holds, and asks for the
 * next page of apps when the last pager page is built.
 */
class RecommendedAppsAdapter extends PagerAdapter implements View.OnClickListener {

    private final PromotionActivity activity;
    private final RecommendedAppsPromotion promotion;
    private final long shownAt;
    private final float density;
    private final int perPage;
    private final List<RecommendedApp> apps;
    // tracking ids of the apps that were on a settled page
    private Set<String> shown = new HashSet<>();
    // true while a next page is requested
    boolean loading;
    private volatile List<RecommendedApp> loaded;

    RecommendedAppsAdapter(PromotionActivity activity, RecommendedAppsPromotion promotion, ViewPager viewPager, long shownAt) {
        this.activity = activity;
        this.promotion = promotion;
        this.shownAt = shownAt;
        density = activity.getResources().getDisplayMetrics().density;
        // Built after the first layout, so the pager has its width; a card takes 276dp.
        perPage = Math.max(1, viewPager.getWidth() / UiUtils.scaleInt(276, density));
        apps = new ArrayList<>(promotion.getRecommendedApps());
    }

    @Override
    public int getCount() {
        return (apps.size() + perPage - 1) / perPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(activity);
        page.setGravity(Gravity.CENTER);
        for (int i = position * perPage; i < Math.min(apps.size(), (position + 1) * perPage); i++) {
            page.addView(createCard(apps.get(i), i));
        }
        container.addView(page);
        // The last page is built when the one before it settles: ask for the next page, if any.
        if (position == getCount() - 1 && !loading && promotion.getCurrentPage() < promotion.getCount()) {
            loading = true;
            XplodeSdk.requireInstance().getPromotionManager().loadRecommendedApps(activity, activity.getBreakpoint().getName(), promotion);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View createCard(RecommendedApp app, int index) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.scaleInt(8, density);
        card.setPadding(padding, padding, padding, padding);
        card.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.scaleInt(276, density), ViewGroup.LayoutParams.WRAP_CONTENT));

        // 260x150dp, the size BreakpointCache preloads the image at
        ImageView image = new ImageView(activity);
        card.addView(image, new LinearLayout.LayoutParams(UiUtils.scaleInt(260, density), UiUtils.scaleInt(150, density)));
        loadImage(app.getImage(), image);

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = createText(app.getTitle(), 16, Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // the badge, or else the trend, in the promotion's badge colours
        String label = app.getTrendingNumber();
        if (!TextUtils.isEmpty(app.getBadgeText())) {
            label = app.getBadgeText();
        } else if (!TextUtils.isEmpty(label)) {
            label = (app.getTrendingArrow() == TrendDirection.up ? "\u25B2 " : app.getTrendingArrow() == TrendDirection.down ? "\u25BC " : "") + label;
        }
        if (!TextUtils.isEmpty(label)) {
            TextView badge = createText(label, 10, promotion.getTextColor());
            badge.setBackgroundColor(promotion.getBackgroundColor());
            badge.setPadding(padding / 2, 0, padding / 2, 0);
            row.addView(badge);
        }
        card.addView(row);

        TextView description = createText(app.getDescription(), 12, Color.DKGRAY);
        description.setMaxLines(2);
        description.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(description);

        PromotionButton actionButton = app.getActionButton();
        TextView button = createText(actionButton.text, 14, actionButton.textColor);
        button.setGravity(Gravity.CENTER);
        PromoViewBuilder.applyButtonBackground(button, actionButton.color, density);
        card.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.scaleInt(36, density)));

        card.setTag(index);
        button.setTag(index);
        card.setOnClickListener(this);
        button.setOnClickListener(this);
        return card;
    }

    private TextView createText(String text, int sizeSp, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    /**
     * Same load options as BreakpointCache's preload, so the cached image is found.
     */
    private void loadImage(PromotionImage image, ImageView view) {
        LoadOptions options;
        if (image.resizable) {
            options = new LoadOptionsBuilder(image.url, image.width, image.height)
                    .setQuality(image.quality)
                    .setFailureUri(image.failureUri)
                    .build();
        } else {
            options = new LoadOptionsBuilder(image.url).build();
        }
        SdkBootstrap.awaitClient().loadTarget(new TargetRequest(options, view));
    }

    /**
     * Reports the click with the card's 1-based position, then opens its target.
     */
    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        Target target = apps.get(index).getTarget();
        XplodeSdk.requireInstance().getPromotionManager().reportClick(activity.getBreakpoint(), shownAt,
                UiUtils.canOpenTarget(activity, target), target.tracking, index + 1);
        UiUtils.openTarget(activity, target, activity.getBreakpoint().getSettings().isParentalGate());
    }

    /**
     * Marks the apps of a settled page read and shown.
     */
    void markVisible(int page) {
        for (int i = page * perPage; i < Math.min(apps.size(), (page + 1) * perPage); i++) {
            apps.get(i).setRead(true);
            apps.get(i).setHighlighted(true);
            shown.add(apps.get(i).getTarget().tracking);
        }
    }

    /**
     * Hands over the ids shown since the last call, like the grid's report on stop.
     */
    Set<String> collectPendingPackages() {
        Set<String> pending = shown;
        shown = new HashSet<>();
        return pending;
    }

    /**
     * Takes the page that was loaded, off the UI thread; showLoadedPage appends it.
     */
    void updatePromotion(RecommendedAppsPromotion page) {
        loaded = page.getRecommendedApps();
    }

    /**
     * On the UI thread, so the pager never sees the count change before it is told.
     */
    void showLoadedPage() {
        apps.addAll(loaded);
        loading = false;
        notifyDataSetChanged();
    }
}
