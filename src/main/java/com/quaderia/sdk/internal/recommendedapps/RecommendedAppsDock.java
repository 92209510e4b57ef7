/*
 * Runs the recommended-apps presenter behind a dock. The constructor captures the promotion and
 * sizes; onCreate hooks layout and pre-draw listeners and restores the pager page; slideIn and
 * onBackPressed play mirrored 300 ms animations on the pager, the dimmed content frame and, with a
 * footer, the footer view. Between onStart and onStop it is registered on the event bus, where
 * loaded pages are appended and badge updates move to the UI thread. Helper classes in the package
 * share its package-private fields, such as pagerAdapter, badgeVisible and collapsed, while
 * DockManager's lastShownTimes receives the pause time.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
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
import com.quaderia.sdk.internal.ui.ScreenPresenter;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.promotion.PromotionActivity;

import java.util.HashSet;
import java.util.Set;

import com.squareup.otto.Subscribe;

/**
 * Drives the recommended-apps pager and its footer: slide-in, collapse on close, badge updates, the
 * presentation report on stop and the shown time on pause.
 */
@TargetApi(9)
public class RecommendedAppsDock implements ScreenPresenter {

    /**
     * Cast in the constructor, so anything other than a PromotionActivity throws
     * ClassCastException; its getBreakpoint() supplies the breakpoint for the onStop report, the
     * back-press event and the cache lookup.
     */
    final PromotionActivity activity;
    final RecommendedAppsViews views;
    final RecommendedAppsPromotion promotion;
    /**
     * When true, the footer (views.adView) slides along with the pager, its height enters the
     * offsets, and a back press also refreshes the dock and the cached promotion.
     */
    final boolean withFooter;
    /**
     * Key into DockManager: onPause stores the pause time under it, and onBackPressed passes it to
     * showDock.
     */
    final String dockKey;
    private final boolean fromTop;
    private final PromotionManager promotionManager;
    /**
     * Not assigned in this class; onStop skips its report while it is null, but promotionLoaded
     * and updateBadge require it to be set.
     */
    RecommendedAppsAdapter pagerAdapter;
    /**
     * Pager page taken from the saved state, or 0 on a fresh create.
     */
    int currentPage;
    /**
     * Whether the footer badge shows a count; updateBadge and hideBadge write it, and
     * DockPageChangeListener reads it after each page settles.
     */
    boolean badgeVisible;

    /**
     * Guards the collapse in onBackPressed; slideIn clears it, so the next back press collapses
     * again.
     */
    boolean collapsed;
    /**
     * Presentation time from onCreate, reused as the start time in the onStop report.
     */
    private long shownAt;
    private boolean restoring;
    private boolean firstAttach;
    /**
     * Screen density that turns dp values into pixels for the footer shift and the title offset.
     */
    private final float density;
    /**
     * Dock height in dp; the footer shift is (heightDp - 35) dp, so 85 at density 2 gives 100 px,
     * and a value below 35 gives a negative shift.
     */
    private final int heightDp;

    public RecommendedAppsDock(Activity activity, RecommendedAppsViews views, RecommendedAppsPromotion promotion, boolean withFooter, boolean fromTop, String dockKey, int heightDp) {
        this.activity = (PromotionActivity) activity;
        this.views = views;
        this.promotion = promotion;
        this.withFooter = withFooter;
        this.fromTop = fromTop;
        this.dockKey = dockKey;
        promotionManager = XplodeSdk.requireInstance().getPromotionManager();
        collapsed = false;
        firstAttach = true;
        density = activity.getResources().getDisplayMetrics().density;
        this.heightDp = heightDp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, long shownAt) {
        this.shownAt = shownAt;
        restoring = false;
        // Both tree listeners are told whether this create restores saved state; the layout
        // listener also gets shownAt.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new DockLayoutListener(this, savedInstanceState != null, shownAt);
        views.root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        ViewTreeObserver.OnPreDrawListener drawListener = new PreDrawListener(this, savedInstanceState != null);
        views.root.getViewTreeObserver().addOnPreDrawListener(drawListener);
        // Reads the key that onSaveInstanceState writes, so a save on page 2 restores currentPage
        // to 2.
        currentPage = savedInstanceState != null ?
                savedInstanceState.getInt("Xplode.RecommendedAppsPagerCurrentPage") : 0;

        bindClicks();
    }

    /**
     * The divider and the dimmed content frame each get their own DismissClickListener bound to
     * this presenter.
     */
    private void bindClicks() {
        views.adView.divider.setOnClickListener(new DismissClickListener(this));
        views.contentFrame.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Places the pager off-screen and animates it back to 0 over 300 ms. From the top, with a 600
     * px pager and a 100 px footer, it starts at -700; from the bottom it starts at 600 - 100 =
     * 500, because that branch subtracts the footer height.
     */
    final void slideIn() {
        int viewTopOffset;
        if (fromTop) {
            viewTopOffset = -views.viewPager.getHeight();
            if (withFooter) {
                viewTopOffset -= views.adView.layout.getHeight();
            }
            ViewHelper.setTranslationY(views.viewPager, viewTopOffset);
            ViewHelper.setTranslationY(views.poweredByLabel, viewTopOffset);
            ViewPropertyAnimator.animate(views.viewPager).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0f);
            ViewPropertyAnimator.animate(views.poweredByLabel).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0f);
            // Raised to the front so the footer draws over the pager sliding past it.
            views.adView.layout.bringToFront();
        } else {
            viewTopOffset = views.pagerLayout.getHeight();
            if (withFooter) {
                viewTopOffset -= views.adView.layout.getHeight();
            }
            ViewHelper.setTranslationY(views.pagerLayout, viewTopOffset);
            ViewPropertyAnimator.animate(views.pagerLayout).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0f);
        }
        // The frame starts squashed to the root height minus the footer row (counted only from the
        // top with a footer) and grows back to 1: root 1000, row 100 and frame 1800 give 900 /
        // 1800 = 0.5. The frame must have a non-zero height.
        float contentHeight = fromTop && withFooter ? views.adView.row.getHeight() : 0;
        float scale = (views.root.getHeight() - contentHeight) / views.contentFrame.getHeight();
        // Starts fully transparent and fades only to 0.6, not 1, so the frame stays dimmed.
        ViewHelper.setAlpha(views.contentFrame, 0f);
        // The pivot is the frame's bottom edge for a top dock and its top edge otherwise; that
        // edge stays fixed while the frame scales.
        if (fromTop) {
            ViewHelper.setPivotY(views.contentFrame, views.contentFrame.getHeight());
        } else {
            ViewHelper.setPivotY(views.contentFrame, 0f);
        }
        ViewHelper.setScaleY(views.contentFrame, scale);
        ViewPropertyAnimator.animate(views.contentFrame).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new BreakpointEventListener(this))
                .scaleY(1f).alpha(0.6f);
        // Expanded now: the next onBackPressed() runs the collapse.
        collapsed = false;
        if (withFooter) {
            // The footer runs the toward-top slide with the same 300 ms.
            buildSlideAnimator(views.adView, true, 300).start();
        }
    }

    @Override
    public void onStart() {
        EventBusHolder.getBus().register(this);
        // The first start after construction only registers on the bus; later starts also request
        // the badge for every app's tracking id in the promotion.
        if (firstAttach) {
            firstAttach = false;
            return;
        }
        // A HashSet keeps each tracking id once, even if several apps share it.
        Set<String> identifiers = new HashSet<>();
        for (RecommendedApp recommendedApp : promotion.getRecommendedApps()) {
            identifiers.add(recommendedApp.getTarget().tracking);
        }
        promotionManager.requestRecommendedAppsBadge(identifiers);
    }

    @Override
    public void onStop() {
        // This undoes the registration from onStart. The report then pairs shownAt from onCreate
        // with the packages the adapter still holds as pending.
        EventBusHolder.getBus().unregister(this);
        if (pagerAdapter != null) {
            XplodeSdk.requireInstance().getPromotionManager()
                    .reportPresentation(activity.getBreakpoint(), shownAt, pagerAdapter.collectPendingPackages());
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // Not recorded when the instance state has just been saved.
        if (!restoring) {
            long now = System.currentTimeMillis();
            // Goes into DockManager's lastShownTimes, the map whose showDock reads it by activity
            // key for its presentation report.
            XplodeSdk.requireInstance().getDockManager().getLastShownTimes().put(dockKey, now);
        }
    }

    @Override
    public boolean onBackPressed() {
        // NoOpRunnable goes to the background executor first; then the back press is announced
        // with the breakpoint's name, and the footer is raised above the pager.
        BackgroundExecutor.getInstance().execute(new NoOpRunnable(this));
        EventBusHolder.getBus().post(new ValueEvent(activity.getBreakpoint().getName()));
        views.adView.layout.bringToFront();

        if (withFooter) {
            XplodeSdk sdk = XplodeSdk.requireInstance();
            // With preserve false; DockManager.showDock does nothing when no dock is registered
            // under dockKey.
            sdk.getDockManager().showDock(activity, dockKey, activity.getBreakpoint(), false);
            BreakpointCache breakpointCache = BreakpointCache.getInstance();
            // The cached breakpoint is reloaded, and its promotion, when present, takes over this
            // promotion's read state; the cast requires a recommended-apps promotion.
            Breakpoint breakpoint =
                    breakpointCache.loadBreakpoint(activity.getApplicationContext(), activity.getBreakpoint().getName());
            final RecommendedAppsPromotion cachedPromotion = (RecommendedAppsPromotion) breakpoint.getPromotion();
            if (cachedPromotion != null) {
                cachedPromotion.syncReadState(promotion);
            }
        }

        // Runs at most once per instance, so a second close does not collapse again.
        if (!collapsed) {
            collapsed = true;
            // The same scale as in slideIn, now used as the end value, while the frame fades to 0.
            float contentHeight = fromTop && withFooter ? views.adView.row.getHeight() : 0;
            float scale = (views.root.getHeight() - contentHeight) / views.contentFrame.getHeight();
            if (fromTop) {
                ViewHelper.setPivotY(views.contentFrame, views.contentFrame.getHeight());
            } else {
                ViewHelper.setPivotY(views.contentFrame, 0f);
            }
            ViewPropertyAnimator.animate(views.contentFrame).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                    .scaleY(scale).alpha(0f);
            if (fromTop) {
                // From the top, the pager and label rise by the pager layout's height less the
                // footer's: 600 and 100 give -500.
                int translationY = -views.pagerLayout.getHeight() + views.adView.layout.getHeight();
                slideView(views.viewPager, translationY);
                ViewPropertyAnimator.animate(views.poweredByLabel).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationY(translationY);
            } else {
                // From the bottom, the pager layout drops by its height, less the footer height
                // when there is one: 600 - 100 = 500.
                int translationY = views.pagerLayout.getHeight();
                if (withFooter) {
                    translationY -= views.adView.layout.getHeight();
                }
                slideView(views.pagerLayout, translationY);
            }
            if (withFooter) {
                // The footer runs the reverse slide.
                buildSlideAnimator(views.adView, false, 300).start();
            }

        }
        // Returns false on every call, whether or not the collapse ran.
        return false;
    }

    @Override
    public void onPromotionDismissed() {
        // A dismissal takes the same path as a back press, so the collapsed flag also stops a
        // dismissal after a back press from collapsing twice.
        onBackPressed();
    }

    /**
     * Each slide carries FinishOnAnimationEnd, so in onBackPressed() the pager slide is what triggers it.
     */
    private void slideView(View view, int translationY) {
        ViewPropertyAnimator.animate(view).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new FinishOnAnimationEnd(this))
                .translationY(translationY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreate reads back.
        outState.putInt("Xplode.RecommendedAppsPagerCurrentPage", views.viewPager.getCurrentItem());
        // Stays true until the next onCreate, so the onPause that follows a save records no time.
        restoring = true;
    }

    @Subscribe
    public void promotionLoaded(BreakpointLoaded resultEvent) {
        // Only statuses 2 and 4 are handled; any other status is ignored.
        switch (resultEvent.getStatus()) {
            case 2:
                // Status 2 carries another page. It is parsed, which must yield a recommended-apps
                // promotion, then passed to the adapter and appended to the promotion, all on the
                // calling thread; only ShowPromotionRunnable goes to the UI thread.
                RecommendedAppsPromotion page = (RecommendedAppsPromotion) Promotion.parse(resultEvent.getPromotionData());
                pagerAdapter.updatePromotion(page);
                promotion.appendPage(page);
                activity.runOnUiThread(new ShowPromotionRunnable(this));
                break;
            case 4:
                // Status 4 only posts ToggleRunnable to the UI thread.
                activity.runOnUiThread(new ToggleRunnable(this));
                break;
        }
    }

    @Subscribe
    public void badgeUpdated(JsonEvent event) {
        // The badge work runs inside UpdateBreakpointRunnable on the UI thread, with the event
        // passed along.
        activity.runOnUiThread(new UpdateBreakpointRunnable(this, event));
    }

    /**
     * animated true animates the icon and badge over 1500 ms with a bounce; false applies the
     * same end values at once.
     */
    void updateBadge(boolean animated) {
        /** Update the items in the view pager to show that the apps are visible */
        pagerAdapter.markVisible(views.viewPager.getCurrentItem());
        // Read after markVisible; with 4 unread, the badge text becomes "4" in the promotion's
        // text colour.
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
            if (animated) {
                // Scaling icon and badge to 1 and moving the title back to 0 undoes hideBadge's
                // scale of 0 and its left shift; the title uses a shorter 300 ms overshoot.
                duration = 1500;
                ViewPropertyAnimator.animate(views.adView.icon).setDuration(duration).setInterpolator(new BounceInterpolator()).scaleX(1f).scaleY(1f);
                ViewPropertyAnimator.animate(views.adView.badge).setDuration(duration).setInterpolator(new BounceInterpolator()).scaleX(1f).scaleY(1f);
                ViewPropertyAnimator.animate(views.adView.title).setDuration(300).setInterpolator(new OvershootInterpolator()).translationX(0f);
            } else {
                ViewHelper.setScaleX(views.adView.icon, 1f);
                ViewHelper.setScaleY(views.adView.icon, 1f);
                ViewHelper.setScaleX(views.adView.badge, 1f);
                ViewHelper.setScaleY(views.adView.badge, 1f);
                ViewHelper.setTranslationX(views.adView.title, 0f);
            }
        }
    }

    final void hideBadge(boolean fade) {
        badgeVisible = false;
        // With fade, badge and icon shrink over 300 ms, and the title starts after a 300 ms delay,
        // ending at 600 ms; without fade every duration and the delay are 0.
        long duration = fade ? 300 : 0;
        ViewPropertyAnimator.animate(views.adView.badge).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).scaleX(0f).scaleY(0f);
        ViewPropertyAnimator.animate(views.adView.icon).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).scaleX(0f).scaleY(0f);
        // The title moves left by 28 scaled by density through UiUtils.scaleInt.
        ViewPropertyAnimator.animate(views.adView.title).setStartDelay(duration).setDuration(duration).setInterpolator(new OvershootInterpolator()).translationX(-UiUtils.scaleInt(28, density));
    }

    private ValueAnimator buildPropertyAnimator(PromoViews viewHolder, boolean toTop, int duration) {
        // Runs an int from 0 to the shift, or back, for TopMarginUpdater; heightDp 85 at density
        // 1.5 gives (int) 75.0 = 75 px.
        int shiftY = (int) ((heightDp - 35) * density);

        ValueAnimator animator;
        if (toTop) {
            animator = ValueAnimator.ofInt(0, shiftY);
        } else {
            animator = ValueAnimator.ofInt(shiftY, 0);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new TopMarginUpdater(this, viewHolder));
        return animator;
    }

    private ObjectAnimator buildObjectAnimator(PromoViews viewHolder, boolean toTop, int duration) {
        int shiftY = (int) ((heightDp - 35) * density);
        // The layout is switched to a hardware layer before its translation animates.
        ViewCompat.setLayerType(viewHolder.layout, ViewCompat.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator animator;
        if (toTop) {
            // Translation runs from 0 to -shift toward the top and from -shift to 0 back, the
            // opposite sign of the margin values, with the same duration and
            // DecelerateInterpolator.
            animator = ObjectAnimator.ofFloat(viewHolder.layout, "translationY", 0f, -shiftY);
        } else {
            animator = ObjectAnimator.ofFloat(viewHolder.layout, "translationY", -shiftY, 0f);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new FadeEndListener(this, viewHolder));
        return animator;
    }

    /**
     * Both animators share the shift and duration: slideIn passes true, onBackPressed passes false, and a
     * restored first layout passes true with duration 0.
     */
    final AnimatorSet buildSlideAnimator(PromoViews viewHolder, boolean toTop, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run together; with a duration of 0 they apply their end values at once.
        animatorSet.playTogether(buildPropertyAnimator(viewHolder, toTop, duration), buildObjectAnimator(viewHolder, toTop, duration));
        return animatorSet;
    }

}
