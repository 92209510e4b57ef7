/*
 * Creates the whole recommended-apps view tree in code and returns its parts in a
 * RecommendedAppsViews holder for the dock to animate and fill. The constructor fixes the
 * activity, side, bar height and density. build then reads the promotion's text and colours for
 * the bar, so a null promotion throws NullPointerException there. The root is vertical: a weighted
 * black frame plus a RelativeLayout stacking bar, pager and label, and fromTop only decides which
 * of the two comes first.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Builds the recommended-apps screen: a dimmed frame and, on the dock's side, the bar with its
 * unread badge over the card pager and the "powered by" label. Call withPromotion before build.
 */
public class RecommendedAppsViewBuilder {

    private final Activity activity;
    private final boolean fromTop;
    private final int heightDp;
    private final float density;
    /**
     * Not final because withPromotion sets it after construction.
     */
    private RecommendedAppsPromotion promotion;

    public RecommendedAppsViewBuilder(Activity activity, boolean withFooter, boolean fromTop, int heightDp) {
        this.activity = activity;
        this.fromTop = fromTop;
        // Without a dock the bar is 35dp, as in the grid.
        this.heightDp = withFooter ? heightDp : 35;
        // Every dp size in build is turned into pixels through UiUtils.scaleInt with this density.
        density = activity.getResources().getDisplayMetrics().density;
    }

    public RecommendedAppsViewBuilder withPromotion(RecommendedAppsPromotion promotion) {
        this.promotion = promotion;
        return this;
    }

    public RecommendedAppsViews build() {
        RecommendedAppsViews views = new RecommendedAppsViews();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.root = root;

        View contentFrame = new View(activity);
        contentFrame.setBackgroundColor(Color.BLACK);
        // Height 0 with weight 1 lets the frame take all the height the pager layout leaves, so
        // the dock keeps its natural height.
        contentFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        views.contentFrame = contentFrame;

        // The bar heads the pager layout, so a collapsed layout leaves only the bar where the dock was.
        RelativeLayout pagerLayout = new RelativeLayout(activity);
        views.pagerLayout = pagerLayout;
        // colours and badge as PromotionDock builds the recommended-apps bar
        views.adView = PromoViewBuilder.createPromoView(activity, promotion.getText(), 0x7F000000, Color.WHITE, heightDp, true,
                true, true, fromTop, promotion.getBackgroundColor(), promotion.getTextColor());
        pagerLayout.addView(views.adView.layout);

        ViewPager viewPager = new ViewPager(activity);
        // The label below is placed relative to the pager by id, so the pager must have one.
        viewPager.setId(UiUtils.generateViewId());
        viewPager.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.scaleInt(260, density));
        // This BELOW rule works by the bar layout's id, so that layout must carry one.
        pagerParams.addRule(RelativeLayout.BELOW, views.adView.layout.getId());
        pagerLayout.addView(viewPager, pagerParams);
        views.viewPager = viewPager;

        TextView label = new TextView(activity);
        label.setText("POWERED BY NOVAPLAY");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        label.setTextColor(Color.GRAY);
        label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        // The label is as wide as its parent, so right gravity puts the text at the right edge.
        label.setGravity(Gravity.RIGHT);
        label.setBackgroundColor(Color.WHITE);
        int padding = UiUtils.scaleInt(4, density);
        label.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.BELOW, viewPager.getId());
        pagerLayout.addView(label, labelParams);
        views.poweredByLabel = label;

        // Only the order of the children changes with the side; the dock part sits at the top or
        // the bottom, and the frame fills the rest.
        if (fromTop) {
            root.addView(pagerLayout);
            root.addView(contentFrame);
        } else {
            root.addView(contentFrame);
            root.addView(pagerLayout);
        }
        return views;
    }
}
