package com.quaderia.sdk.internal.f.recommendedapps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.quaderia.sdk.dependencies.b.a.ap;
import com.quaderia.sdk.dependencies.b.a.d;
import com.quaderia.sdk.dependencies.b.a.u;
import com.quaderia.sdk.dependencies.b.c.a_2;
import com.quaderia.sdk.dependencies.b.c.c;
import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.BreakpointLoaded;
import com.quaderia.sdk.internal.events.JsonEvent;
import com.quaderia.sdk.internal.events.ValueEvent;
import com.quaderia.sdk.internal.promo.BreakpointCache;
import com.quaderia.sdk.internal.promo.PromotionManager;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion.RecommendedApp;
import com.quaderia.sdk.internal.ui.DockController;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.promotion.PromotionActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Drives the recommended-apps pager and its footer: slide-in, collapse on show, badge updates, and
 * preload bookkeeping on stop and pause.
 */
@TargetApi(9)
public class RecommendedAppsDock implements DockController {

    final PromotionActivity activity;
    final RecommendedAppsViews views;
    final RecommendedAppsPromotion promotion;
    final boolean withFooter;
    final String dockKey;
    private final boolean fromTop;
    private final PromotionManager seenStore;
    RecommendedAppsAdapter pagerAdapter;
    int currentPage;
    boolean badgeVisible;

    boolean collapsed;
    private long shownAt;
    private boolean restoring;
    private boolean firstAttach;
    private final float density;
    private final int heightDp;

    public RecommendedAppsDock(Activity activity, RecommendedAppsViews views, RecommendedAppsPromotion promotion, boolean withFooter, boolean fromTop, String dockKey, int heightDp) {
        // Throws ClassCastException unless the activity is a PromotionActivity.
        this.activity = (PromotionActivity) activity;
        this.views = views;
        this.promotion = promotion;
        this.withFooter = withFooter;
        this.fromTop = fromTop;
        this.dockKey = dockKey;
        // Used to cancel pending requests for this promotion's apps when the activity restarts.
        seenStore = XplodeSdk.requireInstance().getPromotionDock();
        collapsed = false;
        firstAttach = true;
        density = activity.getResources().getDisplayMetrics().density;
        this.heightDp = heightDp;
    }

    @Override
    public void attach(Bundle savedInstanceState, long shownAt) {
        this.shownAt = shownAt;
        restoring = false;
        // Both listeners are told whether state was restored; the pager adapter is only built on
        // the first global layout.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new DockLayoutListener(this, savedInstanceState != null, shownAt);
        views.root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        ViewTreeObserver.OnPreDrawListener drawListener = new PreDrawListener(this, savedInstanceState != null);
        views.root.getViewTreeObserver().addOnPreDrawListener(drawListener);
        // The key must match the one written in onSaveInstanceState; without saved state, paging
        // starts at 0.
        currentPage = savedInstanceState != null ?
                savedInstanceState.getInt("Xplode.RecommendedAppsPagerCurrentPage") : 0;

        bindClicks();
    }

    private void bindClicks() {
        views.adView.divider.setOnClickListener(new DismissClickListener(this));
        views.contentFrame.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Opening animation, all 300 ms: the pager starts off screen and slides to 0, and the content
     * frame starts at the ratio below and animates towards 1 and 0.6.
     */
    final void slideIn() {
        int viewTopOffset;
        if (fromTop) {
            // Top dock: with pager height 600 and footer 150, the offset is -750.
            viewTopOffset = -views.viewPager.getHeight();
            if (withFooter) {
                viewTopOffset -= views.adView.layout.getHeight();
            }
            a_2.f(views.viewPager, viewTopOffset);
            a_2.f(views.poweredByLabel, viewTopOffset);
            c.a(views.viewPager).a(300).a(new AccelerateDecelerateInterpolator()).b(0f);
            c.a(views.poweredByLabel).a(300).a(new AccelerateDecelerateInterpolator()).b(0f);
            views.adView.layout.bringToFront();
        } else {
            // Bottom dock: with pager layout 600 and footer 150, the offset is 450.
            viewTopOffset = views.pagerLayout.getHeight();
            if (withFooter) {
                viewTopOffset -= views.adView.layout.getHeight();
            }
            a_2.f(views.pagerLayout, viewTopOffset);
            c.a(views.pagerLayout).a(300).a(new AccelerateDecelerateInterpolator()).b(0f);
        }
        float contentHeight = fromTop && withFooter ? views.adView.row.getHeight() : 0;
        // Float division, because contentHeight is a float: root 1200, row 100 and frame 800 give
        // 1.375. A zero frame height yields infinity rather than an exception.
        float scale = (views.root.getHeight() - contentHeight) / views.contentFrame.getHeight();
        a_2.a(views.contentFrame, 0f);
        if (fromTop) {
            a_2.b(views.contentFrame, views.contentFrame.getHeight());
        } else {
            a_2.b(views.contentFrame, 0f);
        }
        a_2.d(views.contentFrame, scale);
        c.a(views.contentFrame).a(300).a(new AccelerateDecelerateInterpolator())
                .a(new BreakpointEventListener(this))
                .d(1f).e(0.6f);
        // Once set, show() skips its collapse animation.
        collapsed = true;
        if (withFooter) {
            buildSlideAnimator(views.adView, true, 300).a();
        }
    }

    @Override
    public void onStart() {
        EventBusHolder.getBus().a(this);
        // The first start after construction only registers on the bus; later starts also cancel
        // requests for every app identifier in the promotion.
        if (firstAttach) {
            firstAttach = false;
            return;
        }
        Set<String> identifiers = new HashSet<>();
        for (RecommendedApp recommendedApp : promotion.getRecommendedApps()) {
            identifiers.add(recommendedApp.getTarget().identifier);
        }
        seenStore.cancelRequests(identifiers);
    }

    @Override
    public void onStop() {
        EventBusHolder.getBus().b(this);
        // pagerAdapter is created on the first global layout, so it can still be null here.
        if (pagerAdapter != null) {
            XplodeSdk.requireInstance().getPromotionDock()
                    .preloadExcluding(activity.getBreakpoint(), shownAt, pagerAdapter.collectPendingPackages());
        }
    }

    @Override
    public void onPause() {
        // Not recorded when the instance state has just been saved.
        if (!restoring) {
            long now = System.currentTimeMillis();
            XplodeSdk.requireInstance().getActivityRegistry().getLastShownTimes().put(dockKey, now);
        }
    }

    @Override
    public boolean show() {
        BackgroundExecutor.getInstance().execute(new NoOpRunnable(this));
        EventBusHolder.getBus().c(new ValueEvent(activity.getBreakpoint().getName()));
        views.adView.layout.bringToFront();

        // With a footer, the registry dock is refreshed without preserve, and the read state is
        // copied into the cached breakpoint's promotion.
        if (withFooter) {
            XplodeSdk sdk = XplodeSdk.requireInstance();
            sdk.getActivityRegistry().showDock(activity, dockKey, activity.getBreakpoint(), false);
            BreakpointCache breakpointCache = BreakpointCache.getInstance();
            Breakpoint breakpoint =
                    breakpointCache.loadBreakpoint(activity.getApplicationContext(), activity.getBreakpoint().getName());
            final RecommendedAppsPromotion fourDot = (RecommendedAppsPromotion) breakpoint.getPromotion();
            if (fourDot != null) {
                fourDot.syncReadState(promotion);
            }
        }

        // Runs at most once per instance; after slideIn, this block is skipped.
        if (!collapsed) {
            collapsed = true;
            float contentHeight = fromTop && withFooter ? views.adView.row.getHeight() : 0;
            float scale = (views.root.getHeight() - contentHeight) / views.contentFrame.getHeight();
            if (fromTop) {
                a_2.b(views.contentFrame, views.contentFrame.getHeight());
            } else {
                a_2.b(views.contentFrame, 0f);
            }
            c.a(views.contentFrame).a(300).a(new AccelerateDecelerateInterpolator())
                    .d(scale).e(0f);
            if (fromTop) {
                // With pager layout 600 and footer 150, the pager moves to -450.
                int translationY = -views.pagerLayout.getHeight() + views.adView.layout.getHeight();
                slideView(views.viewPager, translationY);
                c.a(views.poweredByLabel).a(300).a(new AccelerateDecelerateInterpolator())
                        .b((float) translationY);
            } else {
                int translationY = views.pagerLayout.getHeight();
                if (withFooter) {
                    translationY -= views.adView.layout.getHeight();
                }
                slideView(views.pagerLayout, translationY);
            }
            if (withFooter) {
                buildSlideAnimator(views.adView, false, 300).a();
            }

        }
        return false;
    }

    @Override
    public void reshow() {
        show();
    }

    /**
     * Each slide carries FinishOnAnimationEnd, so in show() the pager slide is what triggers it.
     */
    private void slideView(View view, int translationY) {
        c.a(view).a(300).a(new AccelerateDecelerateInterpolator())
                .a(new FinishOnAnimationEnd(this))
                .b((float) translationY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("Xplode.RecommendedAppsPagerCurrentPage", views.viewPager.getCurrentItem());
        // Stays true until the next attach, so the onPause that follows a save records no time.
        restoring = true;
    }

    @com.quaderia.sdk.dependencies.c.a.l
    public void promotionLoaded(BreakpointLoaded resultEvent) {
        // Status 2 appends the parsed page, and status 4 posts ToggleRunnable; other statuses are
        // ignored. UI work is posted to the UI thread.
        switch (resultEvent.getStatus()) {
            case 2:
                RecommendedAppsPromotion fourDot = (RecommendedAppsPromotion) Promotion.parse(resultEvent.getPromotionData());
                // Requires the first global layout to have created pagerAdapter.
                pagerAdapter.updatePromotion(fourDot);
                promotion.appendPage(fourDot);
                activity.runOnUiThread(new ShowPromotionRunnable(this));
                break;
            case 4:
                activity.runOnUiThread(new ToggleRunnable(this));
                break;
        }
    }

    @com.quaderia.sdk.dependencies.c.a.l
    public void badgeUpdated(JsonEvent event) {
        activity.runOnUiThread(new UpdateBreakpointRunnable(this, event));
    }

    /**
     * hideUnitCount true animates the icon and badge over 1500 ms with a bounce; false applies the
     * same end values at once.
     */
    private void updateBadge(boolean hideUnitCount) {
        /** Update the items in the view pager to show that the apps are visible */
        pagerAdapter.markVisible(views.viewPager.getCurrentItem());
        int unreadCount = promotion.getUnreadCount();
        long duration;
        if (unreadCount <= 0) {
            // No unread apps left, so the badge is hidden
            badgeVisible = false;
            hideBadge(false);
        } else {
            views.adView.badge.setText(Integer.toString(unreadCount));
            views.adView.badge.setTextColor(promotion.getTextColor());
            badgeVisible = true;
            if (hideUnitCount) {
                duration = 1500;
                c.a(views.adView.icon).a(duration).a(new BounceInterpolator()).c(1f).d(1f);
                c.a(views.adView.badge).a(duration).a(new BounceInterpolator()).c(1f).d(1f);
                c.a(views.adView.title).a(300).a(new OvershootInterpolator()).a(0f);
            } else {
                a_2.c(views.adView.icon, 1f);
                a_2.d(views.adView.icon, 1f);
                a_2.c(views.adView.badge, 1f);
                a_2.d(views.adView.badge, 1f);
                a_2.e(views.adView.title, 0f);
            }
        }
    }

    final void hideBadge(boolean fade) {
        badgeVisible = false;
        // A zero duration applies the hidden state immediately; with fade, each change takes 300
        // ms.
        long duration = fade ? 300 : 0;
        c.a(views.adView.badge).a(duration).a(new AccelerateDecelerateInterpolator()).c(0f).d(0f);
        c.a(views.adView.icon).a(duration).a(new AccelerateDecelerateInterpolator()).c(0f).d(0f);
        c.a(views.adView.title).b(duration).a(duration).a(new OvershootInterpolator()).a((float) -UiUtils.dpToPx(28, density));
    }

    private ap buildPropertyAnimator(PromoViews viewHolder, boolean toTop, int duration) {
        // Pixels for (heightDp - 35) dp, truncated: heightDp 90 at density 2 gives 110.
        int shiftY = (int) ((heightDp - 35) * density);

        ap animator;
        // toTop counts from 0 up to shiftY; otherwise it counts back from shiftY to 0.
        if (toTop) {
            animator = ap.b(0, shiftY);
        } else {
            animator = ap.b(shiftY, 0);
        }
        animator.c(duration);
        animator.a(new DecelerateInterpolator());
        animator.a(new TopMarginUpdater(this, viewHolder));
        return animator;
    }

    private u buildObjectAnimator(PromoViews viewHolder, boolean toTop, int duration) {
        int shiftY = (int) ((heightDp - 35) * density);
        at.a(viewHolder.layout, 2, null);
        u animator;
        if (toTop) {
            // toTop moves the layout up by shiftY; the reverse runs from -shiftY back to 0.
            animator = u.a(viewHolder.layout, "translationY", 0f, (float) -shiftY);
        } else {
            animator = u.a(viewHolder.layout, "translationY", (float) -shiftY, 0f);
        }
        animator.b(duration);
        animator.a(new DecelerateInterpolator());
        animator.a(new FadeEndListener(this, viewHolder));
        return animator;
    }

    /**
     * Both animators share the shift and duration: slideIn passes true, show passes false, and a
     * restored first layout passes true with duration 0.
     */
    final d buildSlideAnimator(PromoViews viewHolder, boolean toTop, int duration) {
        d animatorSet = new d();
        animatorSet.a(buildPropertyAnimator(viewHolder, toTop, duration), buildObjectAnimator(viewHolder, toTop, duration));
        return animatorSet;
    }

}
