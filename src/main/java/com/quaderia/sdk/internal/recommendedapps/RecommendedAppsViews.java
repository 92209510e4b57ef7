package com.quaderia.sdk.internal.recommendedapps;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderia.sdk.internal.ui.PromoViews;

/**
 * The views of the recommended-apps screen, built by RecommendedAppsViewBuilder.
 */
public class RecommendedAppsViews {
    public ViewGroup root;
    PromoViews adView;
    ViewPager viewPager;
    ViewGroup pagerLayout;
    TextView poweredByLabel;
    // dimming backdrop over the rest of the screen; a click closes
    View contentFrame;
}
