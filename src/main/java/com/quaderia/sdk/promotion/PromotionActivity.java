/*
 * Shows a full-screen promotion described by the Breakpoint parcelable in the launching intent.
 * onCreate chooses a view builder and a ScreenPresenter implementation by the concrete promotion
 * class, sets the built root view as content, and then hands its start time to that presenter.
 * Every later lifecycle callback, back press, state save and bus PauseEvent is forwarded to the
 * same presenter. The activity registers on the Otto bus in onCreate and unregisters in onDestroy,
 * and finish posts a LabelEvent with the breakpoint name. presentedTime and the video flag survive
 * recreation through the saved instance state.
 */
package com.quaderia.sdk.promotion;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.events.LabelEvent;
import com.quaderia.sdk.internal.events.PauseEvent;
import com.quaderia.sdk.internal.ui.ScreenPresenter;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.dock.PromotionDock;
import com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenter;
import com.quaderia.sdk.internal.gridpromotion.PromoViewHolder;
import com.quaderia.sdk.internal.gridpromotion.PromotionViewBuilder;
import com.quaderia.sdk.internal.interstitial.InterstitialPresenter;
import com.quaderia.sdk.internal.interstitial.InterstitialViewBuilder;
import com.quaderia.sdk.internal.interstitial.InterstitialViews;
import com.quaderia.sdk.internal.promo.MediaCache;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.promo.model.InterstitialPromotion;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.promotion.interstitial.PromotionLayoutBuilder;
import com.quaderia.sdk.internal.promotion.interstitial.PromotionPresenter;
import com.quaderia.sdk.internal.promotion.interstitial.PromotionViews;
import com.quaderia.sdk.internal.recommendedapps.RecommendedAppsDock;
import com.quaderia.sdk.internal.recommendedapps.RecommendedAppsViewBuilder;
import com.quaderia.sdk.internal.recommendedapps.RecommendedAppsViews;
import com.quaderia.sdk.internal.utils.UiUtils;

public class PromotionActivity extends Activity {

    /**
     * Keys of intent extras read in onCreate; the two private keys below are only used in the
     * saved-state bundle.
     */
    public static final String PARAM_PROMOTION_DOCK_PRESENT_TIME = "p_present";
    public static final String PARAM_PROMOTION_DOCK_TOP = "p_top";
    public static final String PARAM_HAS_PROMOTION_DOCK = "has_p";
    public static final String PARAM_CALLING_ACTIVITY = "c_activity";
    public static final String PARAM_BREAKPOINT = "p";
    private static final String STATE_PRESENTED = "presented";
    private static final String HAS_VIDEO = "has_video";

    /**
     * Milliseconds value taken from saved state, the intent, or System.currentTimeMillis, in that
     * order of preference, and passed to the presenter at the end of onCreate.
     */
    protected long presentedTime;

    private Breakpoint breakpoint;
    private ScreenPresenter lifecycleHandler;
    /**
     * Only the MediaPromotion branch sets this, so other promotion types save false.
     */
    private boolean hasVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // An orientation of 0 leaves the system choice alone; 2 forces landscape and any other
        // nonzero value, such as 1, forces portrait.
        final int forcedOrientation = XplodeSdk.requireInstance().getOrientation();

        if (forcedOrientation != 0) {
            this.setRequestedOrientation(forcedOrientation == 2 ?
                                                 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                                                 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		super.onCreate(savedInstanceState);
        // Needed for onPromotionDismissedEvent to receive PauseEvents; matched by the unregister
        // in onDestroy.
        EventBusHolder.getBus().register(this);

        // The current configuration orientation is passed to the grid, interstitial and media
        // builders as their layout or style mode.
        final int orientation = getResources().getConfiguration().orientation;

        assert getIntent().getExtras() != null;
        boolean hasPromotionDock = getIntent().getBooleanExtra(PARAM_HAS_PROMOTION_DOCK, false);
        final boolean promotionDockTop = getIntent().getBooleanExtra(PARAM_PROMOTION_DOCK_TOP, false);
        final String callingActivity = getIntent().getStringExtra(PARAM_CALLING_ACTIVITY);
        this.breakpoint = getIntent().getExtras().getParcelable(PARAM_BREAKPOINT);

        assert this.breakpoint != null;
        final Promotion promotion = this.breakpoint.getPromotion();

        PromotionDock promotionDock = null;
        int dockHeight = 0;
        // dockHeight stays 0 when there is no dock flag or no dock is registered for the calling
        // activity. hasPromotionDock stays true even if getDock returns null.
        if (hasPromotionDock) {
            promotionDock = XplodeSdk.requireInstance().getDockManager().getDock(callingActivity);
            if (promotionDock != null) {
                // The dock's height goes through getIconSize before reaching the grid and
                // recommended-apps builders and presenters.
                dockHeight = PromoViewBuilder.getIconSize(promotionDock.getDockHeight());
            }
        }

        // Each branch assigns lifecycleHandler and the final else throws, so every later callback
        // can use it without a null check.
        if (promotion instanceof GridPromotion) {
			final PromotionViewBuilder promotionViewBuilder = new PromotionViewBuilder(this, hasPromotionDock, promotionDockTop, dockHeight);

			final PromoViewHolder viewHolder = promotionViewBuilder.withPromotion((GridPromotion) promotion)
					                                                .withLayoutMode(orientation)
                                                                    .build();
            lifecycleHandler = new GridPromotionPresenter(this, viewHolder, (GridPromotion) promotion, hasPromotionDock, promotionDockTop, callingActivity, dockHeight);

            setContentView(viewHolder.rootView);
        } else if (promotion instanceof InterstitialPromotion) {
			final InterstitialViewBuilder interstitialViewBuilder = new InterstitialViewBuilder(this);

			InterstitialViews interstitialViews = interstitialViewBuilder.withPromotion((InterstitialPromotion) promotion)
					                                                     .withButtonStyle(orientation)
                                                                         .build();
            lifecycleHandler = new InterstitialPresenter(this, interstitialViews, (InterstitialPromotion) promotion);

            setContentView(interstitialViews.container);
        } else if (promotion instanceof RecommendedAppsPromotion) {
			final RecommendedAppsViewBuilder viewBuilder = new RecommendedAppsViewBuilder(this, hasPromotionDock, promotionDockTop, dockHeight);

			final RecommendedAppsViews recommendedAppsView = viewBuilder.withPromotion((RecommendedAppsPromotion) promotion)
					                                                    .build();
            lifecycleHandler = new RecommendedAppsDock(this, recommendedAppsView, (RecommendedAppsPromotion) promotion, hasPromotionDock, promotionDockTop, callingActivity, dockHeight);

            setContentView(recommendedAppsView.root);
        } else if (promotion instanceof MediaPromotion) {
            final MediaPromotion mediaPromotion = (MediaPromotion) promotion;

			PromotionLayoutBuilder layoutBuilder;
			PromotionViews promotionViews;

            // A fresh start asks the media cache; after recreation the saved flag is reused, so
            // the rebuilt layout matches the one saved.
            if (savedInstanceState == null) {

                if (mediaPromotion.getVideo() != null) {
                    hasVideo = MediaCache.getInstance().isMediaDownloaded(this, mediaPromotion.getVideo().getUrl());
                } else {
                    // Without a video object the cache is still queried, with a null URL.
                    hasVideo = MediaCache.getInstance().isMediaDownloaded(this, null);
				}

            } else {
                hasVideo = savedInstanceState.getBoolean(HAS_VIDEO);
            }

            layoutBuilder = new PromotionLayoutBuilder(this);
            promotionViews = layoutBuilder.withPromotion(mediaPromotion)
                                          .withStyle(orientation)
                                          .build(hasVideo);

            // The presenter gets the same hasVideo value that build used to pick the layout.
            this.lifecycleHandler = new PromotionPresenter(this, promotionViews, mediaPromotion, hasVideo);

            setContentView(promotionViews.container);

        } else {
            throw new IllegalArgumentException("Promotion type is not implemented yet!");
        }

        // After recreation the saved value wins, falling back to the field's current value; on a
        // fresh start the dock's present time from the intent is used, or the current time if that
        // extra is absent.
        if (savedInstanceState != null) {
            this.presentedTime = savedInstanceState.getLong(STATE_PRESENTED, this.presentedTime);
        } else {
            this.presentedTime = getIntent().getExtras().getLong(PARAM_PROMOTION_DOCK_PRESENT_TIME, System.currentTimeMillis());
		}

        // Only on recreation, on a large screen, and with the dock flag set, the dock manager's
        // updatePage is called for the calling activity after a 150 ms delay on the main looper.
        if (savedInstanceState != null && UiUtils.isLargeScreen(getApplicationContext()) && hasPromotionDock) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    XplodeSdk.requireInstance().getDockManager().updatePage(callingActivity, 0, false);
                }
            }, 150);
        }

        // Runs last so the presenter sees the content view already set and the final
        // presentedTime.
        lifecycleHandler.onCreate(savedInstanceState, presentedTime);
	}

    /**
     * Gets breakpoint.
     *
     * @return the breakpoint
     */
    public Breakpoint getBreakpoint() {
        return breakpoint;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHandler.onStart();
    }

    @Override
	protected void onPause() {
        super.onPause();
        lifecycleHandler.onPause();
        // The analytics session is ended after the presenter has paused, and started again in
        // onResume after the presenter resumes.
        AnalyticsEvents.endSession(this);
	}

    @Override
	protected void onResume() {
        super.onResume();
        lifecycleHandler.onResume();
        AnalyticsEvents.startSession(this);
	}

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHolder.getBus().unregister(this);
        lifecycleHandler.onDestroy();
    }

    /**
     * onBackPressed exists from API level 5 (ECLAIR).
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onBackPressed() {
        // The presenter decides; when it returns false, the back press is consumed and the
        // activity stays open.
        if (lifecycleHandler.onBackPressed()) {
            super.onBackPressed();
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity's own values go into the bundle first, then the presenter adds its state to
        // the same bundle.
        outState.putLong(STATE_PRESENTED, this.presentedTime);
        outState.putBoolean(HAS_VIDEO, hasVideo);
        lifecycleHandler.onSaveInstanceState(outState);
	}

    @Override
    public void finish() {
        super.finish();

        // Posted after super.finish, carrying the breakpoint name.
        EventBusHolder.getBus().post(new LabelEvent(breakpoint.getName()));
    }

    /**
     * On promotion dismissed event
     *
     * @param event the event
     */
    @Subscribe
    public void onPromotionDismissedEvent(final PauseEvent event) {
        // Any PauseEvent posted while this activity is registered, between onCreate and onDestroy,
        // dismisses the promotion through the presenter.
        lifecycleHandler.onPromotionDismissed();
	}

	/**
	 * Set presented time
	 *
	 * @param presentedTime time in ms
	 */
	public void setPresentedTime(final long presentedTime) {
		// The presenter received a copy of the long at onCreate, so a later call here only changes
		// what onSaveInstanceState stores.
		this.presentedTime = presentedTime;
	}

}
