/*
 * Displays a promotion banner pinned to the top or bottom of an activity inside a full-width
 * PopupWindow, with slide and bounce animations for entering and leaving. setup stores the
 * breakpoint and copies title, colours and icon out of its promotion through readPromotion. show
 * then builds the views and either places the popup at once or leaves placement to a
 * DockLayoutListener on the next global layout. showDelayed and hideWithState flip the hidden flag
 * and drive animateShow and animateHide, which also post events for the placement on the shared
 * bus. update swaps in a breakpoint of the same promotion type, and dismiss tears the popups down.
 */
package com.quaderia.sdk.internal.dock;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.CodeEvent;
import com.quaderia.sdk.internal.events.KeyEvent;
import com.quaderia.sdk.internal.events.NameEvent;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaderia.sdk.dependencies.loader.model.TargetRequest;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.internal.views.ConfigurationChangeObserver;
import com.quaderia.sdk.internal.views.RippleDrawable;

import java.util.Map;

import logging.core.Logger;

public class PromotionDock {

	// 0: show at once, 1: slide in, 2: bounce in
	private int pendingState;

	/**
	 * Set true by showDelayed and false by hideWithState; showPopup and showContent treat true as
	 * the dock meant to be on screen and false as kept off screen.
	 */
	private boolean hidden;

	/**
	 * Records whether updateCounter last found unread items; reported by hasCounterShown.
	 */
	private boolean hasCounter;

	/**
	 * Built by createViews during show and null before that, which showDelayed, hideWithState and
	 * dismissAnimated check before animating.
	 */
	PromoViews views;

	// Popup window that holds the dock content
	PopupWindow popup;

	/**
	 * Dismissed together with popup in dismiss.
	 */
	PopupWindow secondPopup;

	/**
	 * The height of the dock
	 */
	int dockSize;

	/**
	 * Filled by readPromotion and passed to PromoViewBuilder when createViews runs.
	 */
	String title;
	PromotionImage image;
	int backgroundColor;
	int borderColor;

	/**
	 * Anchor for showAtLocation, taken from the activity window on each showPopup.
	 */
	View decorView;
	boolean top;
	/**
	 * Status bar height for a top dock and 0 for a bottom one once show runs; -1 before that.
	 */
	int topOffset;
	/**
	 * When false the popup rests at y 0 instead of topOffset; show clears it for full-screen
	 * windows and updateOffset sets it.
	 */
	boolean offsetEnabled;
	/**
	 * True from show until dismiss; animateShow does nothing while it is false, and setup calls
	 * show only when it is false.
	 */
	boolean setupDone;
	/**
	 * When true, dismissAnimated skips its bounce.
	 */
	boolean exiting;

	private View.OnTouchListener touchListener;

    /**
     * Raw value given to PromoViewBuilder.getIconSize; showPopup multiplies that size by density
     * to get the popup height in pixels.
     */
    private int dockHeight;
    private float density;

    String placement;
    private Breakpoint breakpoint;

    /**
     * Decides in show whether the popup is placed at once or after a layout pass; dismiss resets
     * it.
     */
    boolean layoutReady;

	/**
	 * Records settings only; no views or popup exist until setup triggers show.
	 */
	PromotionDock(Context context, boolean top, View.OnTouchListener touchListener, String placement, int dockHeight) {
		this.top = top;
		this.topOffset = -1;
		this.touchListener = touchListener;
        this.density = context.getResources().getDisplayMetrics().density;

        this.dockHeight = dockHeight;
		this.offsetEnabled = true;
		this.setupDone = false;
		this.layoutReady = false;
		this.hidden = false;
		this.hasCounter = false;
		this.placement = placement;
		this.pendingState = 0;
		this.dockSize = PromoViewBuilder.getIconSize(dockHeight);
        this.exiting = false;
	}

	/**
	 * Moves an existing popup between y topOffset and y 0 while keeping its size; with no popup
	 * yet the call is ignored and offsetEnabled keeps its old value.
	 */
	void updateOffset(boolean enabled) {
		if (popup != null) {
			offsetEnabled = enabled;
			int y = offsetEnabled ? topOffset : 0;
			popup.update(0, y, popup.getWidth(), popup.getHeight());
		}
	}

	/**
	 * Requires a prior setup and the same promotion type. Recommended apps only refresh the
	 * counter; other types reapply colours and icon on the main thread. breakpoint is assigned before updateCounter
	 * because that method reads it.
	 */
	void update(Context context, String placement, Breakpoint breakpoint, boolean animated) {
		Promotion promotion = breakpoint.getPromotion();
		if (this.breakpoint == null) {
			Logger.warn("Update was called before setup on a promotion dock.");
		} else if (!this.breakpoint.getPromotion().getType().equals(promotion.getType())) {
			Logger.warn("A promotion of type " + this.breakpoint.getPromotion().getType() + " cannot be updated into a promotion of type " + promotion.getType());
		} else {
			if (promotion instanceof RecommendedAppsPromotion) {
				((RecommendedAppsPromotion) promotion).syncReadState((RecommendedAppsPromotion) this.breakpoint.getPromotion());
				this.breakpoint = breakpoint;
				updateCounter(animated);
			} else {
				this.breakpoint = breakpoint;
				loadPromotion(context, placement);
			}
			// Runs in both branches, so title, colours and image follow the new promotion for any
			// later createViews.
			readPromotion(promotion);
		}
	}

    /**
     * Accepts only the first breakpoint; a second call is logged and ignored. readPromotion throws
     * for types other than grid and recommended apps, after the breakpoint is already stored.
     */
    void setup(Activity activity, Breakpoint breakpoint) {
        if (this.breakpoint != null) {
            Logger.warn("When updating a promotion dock use update instead of setup.");
        } else {
            this.breakpoint = breakpoint;
            readPromotion(breakpoint.getPromotion());
            if (!setupDone) {
                show(activity);
            }
        }
    }

	private void show(Activity activity) {
		assert breakpoint != null;

		setupDone = true;

		views = createViews(activity);
		views.layout.setOnTouchListener(touchListener);

		// A full-screen window shows no status bar to clear, so the popup is placed at y 0.
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			offsetEnabled = false;
		}

		topOffset = top ? UiUtils.getStatusBarHeight(activity) : 0;

		Map<String, Boolean> ctaPromotionsStatus = XplodeSdk.requireInstance().getDockManager().getDockedFlags();

		// Key joining activity name and placement, shared by the docked-flag and last-shown maps
		// and by the observer below.
		String activityTag = ActivityUtils.getName(activity) + placement;

		// A show time is recorded when the key has no docked flag yet or its flag is true; a false
		// flag leaves the earlier time in place.
		if (!ctaPromotionsStatus.containsKey(activityTag) || ctaPromotionsStatus.get(activityTag)) {
			long currentTimestamp = System.currentTimeMillis();
			XplodeSdk.requireInstance().getDockManager().getLastShownTimes().put(activityTag, currentTimestamp);
		}

		FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		ConfigurationChangeObserver configurationChangeObserver = new ConfigurationChangeObserver(activity.getApplicationContext(), activity, activityTag);
		configurationChangeObserver.setId(UiUtils.generateViewId());
		decorView.addView(configurationChangeObserver);

		if (layoutReady) {
			showPopup(activity);
			showContent();
		} else {
			// Layout not reported ready yet: placement is left to DockLayoutListener, registered
			// on the decor view's tree observer with this dock and the activity.
			activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new DockLayoutListener(this, activity));
		}
	}

	/**
	 * Always hides at once first (state 0), leaving the view invisible and the popup off screen;
	 * only when hidden is true does it then run animateShow with the stored pendingState, e.g. 2
	 * gives the delayed bounce.
	 */
	final void showContent() {
		if (!isHidden()) {
			animateHide(views.layout, 0);
		} else {
			animateHide(views.layout, 0);
			animateShow(views.layout, pendingState);
		}
	}

	void showPopup(Activity activity) {
		FrameLayout.LayoutParams lp = createLayoutParams(activity.getApplicationContext(), views.layout);

		decorView = activity.getWindow().getDecorView();

		views.layout.setLayoutParams(lp);

		// Dismissing first keeps a repeat call from leaving an older popup on screen.
		if (popup != null) {
			popup.dismiss();
		}

		// If getIconSize returns 50 and density is 2, the popup is 100 px tall.
		int h = (int) (PromoViewBuilder.getIconSize(dockHeight) * density);

		FrameLayout content = new FrameLayout(activity);
		content.addView(views.layout);

		popup = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, h);
		popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
		popup.setTouchInterceptor(new DockTouchListener(this));
		// With clipping off the popup can be positioned partly or wholly outside the screen, which
		// moveOffscreen and the -h update below rely on.
		popup.setClippingEnabled(false);

		int gravity = top ? Gravity.TOP : Gravity.BOTTOM;
		// Only a top dock with offsetEnabled adds the status bar offset; a bottom dock sits at 0
		// from the bottom edge.
		int offset = top && offsetEnabled ? topOffset : 0;
		popup.showAtLocation(decorView, gravity, 0, offset);

		if (isHidden()) {
			popup.update();
		} else {
			// While hidden is false the popup is pushed to y -h, its own height, until animateShow
			// moves it back.
			popup.update(0, -h, popup.getWidth(), popup.getHeight());
		}
	}

	void loadPromotion(Context context, String placement) {
		// Nothing changes synchronously; DockColorUpdater is posted to the main thread through
		// BackgroundExecutor.
		BackgroundExecutor.getInstance().postToMain(new DockColorUpdater(this, context, placement));
	}

    /**
     * On large screens a dock that isn't recommended apps gets a width of 575 scaled by density,
     * centred horizontally; otherwise the layout keeps its own width. Both branches read
     * layout.getLayoutParams(), so the view must already carry params.
     */
    private FrameLayout.LayoutParams createLayoutParams(Context context, View layout) {
        int gravity = top ? Gravity.TOP : Gravity.BOTTOM;
        FrameLayout.LayoutParams result;
        if (UiUtils.isLargeScreen(context) && !(breakpoint.getPromotion() instanceof RecommendedAppsPromotion)) {
            result = new FrameLayout.LayoutParams(UiUtils.scaleInt(575, density), layout.getLayoutParams().height, gravity | Gravity.CENTER_HORIZONTAL);
        } else {
            result = new FrameLayout.LayoutParams(layout.getLayoutParams().width, layout.getLayoutParams().height, gravity);
        }

        return result;
    }

	private PromoViews createViews(Activity activity) {
        Promotion promotion = breakpoint.getPromotion();

        Context applicationContext = activity.getApplicationContext();

        // The two trailing colours come from the promotion only for recommended apps and are 0
        // otherwise.
        PromoViews promoViews = PromoViewBuilder.createPromoView(applicationContext,
                title,
                backgroundColor,
                borderColor,
                dockSize,
                true,
                promotion instanceof RecommendedAppsPromotion,
                true,
                top,
                (promotion instanceof RecommendedAppsPromotion) ? ((RecommendedAppsPromotion) promotion).getBackgroundColor() : 0,
                (promotion instanceof RecommendedAppsPromotion) ? ((RecommendedAppsPromotion) promotion).getTextColor() : 0);

        if (UiUtils.isLargeScreen(applicationContext) && !(promotion instanceof RecommendedAppsPromotion)) {
            setCorners(promoViews.layout, borderColor);
        }

        // The cast requires the divider to carry a RippleDrawable background; invalidateSelf makes
        // the setAtBottom change redraw.
        RippleDrawable dividerBackground = (RippleDrawable) promoViews.divider.getBackground();
        dividerBackground.setAtBottom(!top);
        dividerBackground.invalidateSelf();

        if (image != null) {
            // Any bitmap set by the builder is cleared before the load starts.
            promoViews.icon.setImageBitmap(null);
            loadImage(applicationContext, promoViews.icon, image);
        }

        return promoViews;
	}

	void loadImage(final Context context, ImageView icon, PromotionImage promotionImage) {
        // Bitmaps are decoded as if made for 320 dpi and rescaled to the device, e.g. a 100 px
        // wide image becomes 150 px on a 480 dpi screen.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inScaled = true;
        bitmapOptions.inDensity = 320;
        bitmapOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

        DisplayImageOptions displayConfig = new DisplayImageOptions.Builder()
            .decodingOptions(bitmapOptions)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

        LoadOptions loadOptions;
        // Resizable images are requested at the promotion's width, height and quality; others by
        // URL alone.
        if (promotionImage.resizable) {
            loadOptions = new LoadOptionsBuilder(
                    promotionImage.url, promotionImage.width, promotionImage.height)
                .setQuality(promotionImage.quality)
                .setCacheInMemory(true)
                .build();
        } else {
            loadOptions = new LoadOptionsBuilder(promotionImage.url).build();
        }

        TargetRequest targetRequest = new TargetRequest(loadOptions, icon);
        targetRequest.setDisplayImageOptions(displayConfig);

        SdkBootstrap.awaitClient().loadTarget(targetRequest);
	}

	void setCorners(View layout, int borderColor) {
		// Radius 12 is not scaled by density; a top dock sets the last four entries and a bottom
		// dock the first four.
		float[] radius = top ? new float[]{0, 0, 0, 0, 12, 12,  12,  12}
		                     : new float[]{12,12, 12, 12, 0, 0,  0,  0};
		UiUtils.setBackground(layout, UiUtils.createGradientDrawable(borderColor, radius));
	}

	/**
	 * Does nothing until show has run. State 0 is a zero-length slide, so the view appears at
	 * once; 1 slides in over 200 ms; 2 bounces over 1100 ms after a 200 ms delay; any other value
	 * starts no animator but still posts CodeEvent and moves the popup.
	 */
	private void animateShow(final View popupView, final int pendingState) {
		if (setupDone) {
			EventBusHolder.getBus().post(new CodeEvent(placement));

			ObjectAnimator animator = null;

			switch (pendingState) {
				case 0:
					animator = createSlideInAnimator(popupView, 0);
					break;
				case 1:
					animator = createSlideInAnimator(popupView, 200);
					break;
				case 2:
					animator = createBounceAnimator(popupView, 1100, true);
					break;
			}

			if (animator != null) {
				if (pendingState == 2) {
					animator.setStartDelay(200L);
				}
				animator.addListener(new VisibilityAnimatorListener(this, popupView, pendingState));
				animator.start();
			}

			if (popup != null) {
				// The view starts at its off-screen translation, so returning the popup to its
				// resting y lets the animation carry the content into view; -1 keeps the current
				// width and height.
				int y = offsetEnabled ? topOffset : 0;
				popup.update(0, y, -1, -1);
			}
		}
	}

	/**
	 * NameEvent is posted for every state. State 0 hides at once and moves the popup off screen; 1
	 * and 2 slide the view out over 200 ms and leave completion to HideAnimatorListener; other
	 * values only post the event.
	 */
	private void animateHide(final View view, int state) {
		EventBusHolder.getBus().post(new NameEvent(placement));

		switch (state) {
			case 0:
				EventBusHolder.getBus().post(new KeyEvent(placement));
				view.clearAnimation();
				view.setVisibility(View.INVISIBLE);
				view.setEnabled(false);
				moveOffscreen(view);
				break;

			case 1:
			case 2:
				ObjectAnimator animator = createTranslateAnimator(view, 200, getSlideDistance(view, top));
				animator.addListener(new HideAnimatorListener(this, view));
				animator.start();
				break;
		}
	}

	/**
	 * Shifts the popup by the view's height in negative y; a view not yet measured has height 0
	 * and stays in place.
	 */
	void moveOffscreen(View view) {
		if (popup != null) {
			popup.update(0, -view.getHeight(), popup.getWidth(), popup.getHeight());
		}
	}

	private float getSlideDistance(View view, boolean top) {
		// E.g. height 120 gives -120 for a top dock and 120 for a bottom dock.
		return top ? -view.getHeight() : view.getHeight();
	}

	/**
	 * Key frames run start, overshoot, 0 on translationY. A bottom dock with h 150 and a 40 px
	 * overshoot goes 150, -40, 0; a top dock negates both to -150, 40, 0. With withSlide false it
	 * starts at 0, a bump in place as dismissAnimated uses.
	 */
	private ObjectAnimator createBounceAnimator(View view, int duration, boolean withSlide) {
		float h = view.getHeight();
		float start = withSlide ? h : 0;
		float overshoot = -UiUtils.scaleInt(20, density);

		if (top) {
			start *= -1;
			overshoot *= -1;
		}

		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{start, overshoot, 0});
		animator.setInterpolator(new BounceInterpolator());
		animator.setDuration(duration);
		return animator;
	}

	private ObjectAnimator createSlideInAnimator(View view, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{getSlideDistance(view, top), 0});
		animator.setDuration(duration);
		return animator;
	}

	private ObjectAnimator createTranslateAnimator(View view, int duration, float translation) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, translation});
		animator.setDuration(duration);
		return animator;
	}

	/**
	 * Acts only while hidden is false, then sets it. Without views the state is stored for
	 * showContent; otherwise the animation starts now and the stored pendingState is left
	 * unchanged.
	 */
	void showDelayed(int pendingState) {
		if (!isHidden()) {
			this.hidden = true;
			if (views == null || views.layout == null) {
				this.pendingState = pendingState;
			} else {
				animateShow(views.layout, pendingState);
			}
		}
	}

	/**
	 * Acts only while hidden is true and clears it; without views the flag changes but nothing
	 * animates and no state is kept.
	 */
	void hideWithState(int pendingState) {
		if (isHidden()) {
			this.hidden = false;
			if (views != null && views.layout != null) {
				animateHide(views.layout, pendingState);
			}
		}
	}

	/**
	 * Plays the in-place bounce and hands completion to ExpandAnimatorListener.
	 */
	void dismissAnimated() {
		if (!exiting && views != null && views.layout != null) {
			ObjectAnimator animator = createBounceAnimator(views.layout, 1100, false);
			animator.addListener(new ExpandAnimatorListener(this));
			animator.start();
		}
	}

	/**
	 * Clearing layoutReady and setupDone makes a later show rebuild and wait for layout again;
	 * breakpoint is kept, so setup on this instance logs a warning instead of showing.
	 */
	void dismiss() {
		layoutReady = false;
		setupDone = false;

		if (popup != null) {
			popup.dismiss();
		}

		if (secondPopup != null) {
			secondPopup.dismiss();
		}
	}

	void scheduleShow(final View anchorView) {
		final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		// PopupSnapshotRunnable runs on the main looper after 100 ms and is given the handler it
		// was posted on.
		mainThreadHandler.postDelayed(new PopupSnapshotRunnable(this, anchorView, mainThreadHandler), 100);
	}

	/**
	 * Updates the unread counter displayed in the dock of a recommended apps promotion.
	 * With no unread items the icon and counter are hidden, otherwise they are shown.
	 *
	 * @param animated whether the counter is shown with a 300 ms animation or at once
	 */
	public void updateCounter(boolean animated) {
		// Needs views from show. With no unread items only scaleX is zeroed, so icon and badge
		// collapse sideways and the title shifts left by 28 scaled by density; otherwise the badge
		// text is set, then all three animate back, instantly when animated is false.
		Promotion promo = breakpoint.getPromotion();
		if (promo != null) {
			if (promo instanceof RecommendedAppsPromotion) {
				int count = ((RecommendedAppsPromotion) promo).getUnreadCount();
				if (count <= 0) {
					hasCounter = false;
					ViewHelper.setScaleX(views.icon, 0);
					ViewHelper.setScaleX(views.badge, 0);
					ViewHelper.setTranslationX(views.title, -UiUtils.scaleInt(28, density));
				} else {
					hasCounter = true;
					int duration = animated ? 300 : 0;
					views.badge.setText(Integer.toString(count));
					ViewPropertyAnimator.animate(views.icon).setDuration(duration).scaleX(1).scaleY(1.0f);
					ViewPropertyAnimator.animate(views.badge).setDuration(duration).scaleX(1).scaleY(1.0f);
					ViewPropertyAnimator.animate(views.title).setDuration(duration).translationX(0);
				}
			}
		}
	}

	View getView() {
		return views != null ?views.layout : null;
	}

	public boolean isTop() {
		return top;
	}

	public Breakpoint getBreakpoint() {
		return breakpoint;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean hasCounterShown() {
		return hasCounter;
	}

	public int getDockHeight() {
		return dockHeight;
	}

	/**
	 * Grid promotions supply text and icon, with backgroundColor taken from the top bar text
	 * colour and borderColor from the top bar background colour. Recommended apps get
	 * half-transparent black and opaque white and leave image unchanged. Any other type throws.
	 */
	private void readPromotion(Promotion promotion) {
		if (promotion instanceof GridPromotion) {
			GridPromotion gridPromotion = (GridPromotion) promotion;
			title = gridPromotion.getTopBarText();
			backgroundColor = gridPromotion.getTopBarTextColor();
			borderColor = gridPromotion.getTopBarBackgroundColor();
			image = gridPromotion.getTopBarIcon();
		} else if (promotion instanceof RecommendedAppsPromotion) {
			title = ((RecommendedAppsPromotion) promotion).getText();
			backgroundColor = 0x7F000000;
			borderColor = 0xffffffff;
		} else {
			throw new RuntimeException("Unknown promotion to show promotion dock for");
		}
	}
}
