/*
 * Drives the interstitial screen through the ScreenPresenter lifecycle and holds the state shared
 * by its helper listeners, which read and write its package-private fields directly. onCreate
 * wires the clicks, queues the entry animation on a fresh start and restores or sets the
 * countdown. onResume loads the icon and attaches a layout listener that builds the pager. The
 * countdown and auto slide start with the first onImageLoadEvent, or on later resumes, and onPause
 * cancels them; closing runs an exit animation that finishes the activity.
 */
package com.quaderia.sdk.internal.interstitial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.ValueEvent;
import com.quaderia.sdk.internal.ui.ScreenPresenter;
import com.quaderia.sdk.internal.promo.model.InterstitialPromotion;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.BlurredImageView;
import com.quaderia.sdk.promotion.PromotionActivity;

/**
 * Presenter for the interstitial promotion screen. It runs the entry and exit animations, the
 * close countdown and the auto slide of the screenshot pager, driven by the ScreenPresenter
 * lifecycle calls.
 */
public class InterstitialPresenter implements ScreenPresenter
{
	final PromotionActivity activity;
	final InterstitialViews views;
	final InterstitialPromotion promotion;

	/**
	 * Non-null only between startAutoSlide and onPause; AutoSlideRunnable and PagerChangeListener
	 * check it before rescheduling.
	 */
	Handler handler;
	int autoSlideInterval;
	AutoSlideRunnable slideRunnable;
	int pageScrollState;
	int countdownMillis;
	boolean countdownDone;
	/**
	 * Set by onPromotionDismissed(), so onBackPressed starts the exit only once.
	 */
	private boolean dismissed;
	/**
	 * True while a page change comes from AutoSlideRunnable, and cleared by PagerChangeListener
	 * after each selection; starting true makes the first selection count as automatic.
	 */
	boolean autoScrolling = true;
	boolean forward = true;
	private CountDownTimer countdownTimer;
	private boolean imageLoaded;
	/**
	 * Null when createThumbnailStrip declines, which turns off the strip's scrolling.
	 */
	BlurImageRenderer thumbnailStrip;


	public InterstitialPresenter(final Activity activity, final InterstitialViews views, final InterstitialPromotion promo)
	{
		// The cast requires the hosting activity to be a PromotionActivity; any other activity
		// throws ClassCastException.
		this.activity = (PromotionActivity) activity;
		this.views = views;
		this.promotion = promo;
		dismissed = false;
		imageLoaded = false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState, final long time)
	{
		views.countdownText.setOnClickListener(new CloseClickListener(this));

		CtaClickListener ctaListener = new CtaClickListener(this, time);
		views.ctaButton.setOnClickListener(ctaListener);
		views.ctaContainer.setOnClickListener(ctaListener);

		//we are not in rotation
		if (savedInstanceState == null)
		{
			// The entry animation runs only on a fresh start, not when state is being restored.
			views.container.getViewTreeObserver().addOnPreDrawListener(new EntryPreDrawListener(this));
		}

		XplodeSdk.requireInstance().getPromotionManager().reportPresentation(activity.getBreakpoint(), time, null);

		if (savedInstanceState != null)
		{
			countdownMillis = savedInstanceState.getInt("currentCountdown");
			countdownDone = savedInstanceState.getBoolean("countdownDone");
		}
		else
		{
			//add one extra second to the countdown provided
			countdownMillis = promotion.getCloseCountdown() + 1000;
		}
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onResume()
	{
		// Registered only while resumed, so onImageLoadEvent is not delivered while paused.
		EventBusHolder.getBus().register(this);

		if (promotion.getIcon() != null)
		{
			loadImage(promotion.getIcon());
		}
		else
		{
			views.mainImage.setVisibility(View.GONE);
		}

		// Re-added on each resume because onPause clears the page change listener it installs; the
		// adapter is built only once.
		views.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		if (imageLoaded)
		{
			// Only resumes after a pause reach this; the countdown restarts from its last tick.
			startAutoSlide();
		}
	}

	@Override
	public void onPause()
	{
		EventBusHolder.getBus().unregister(this);
		if (countdownTimer != null)
		{
			countdownTimer.cancel();
		}
		if (handler != null)
		{
			// Dropping queued slides and nulling the handler stops AutoSlideRunnable from
			// reposting itself.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		views.pageIndicator.setOnPageChangeListener(null);
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public boolean onBackPressed()
	{
		// Close is ignored until the countdown has finished. This always returns false, because
		// closing goes through onPromotionDismissed() and its exit animation.
		if (countdownDone && !dismissed)
		{
			onPromotionDismissed();
		}
		return false;
	}

	@Override
	public void onPromotionDismissed()
	{
		dismissed = true;
		// Posted before the exit starts; moving down by the container height takes it out of view,
		// then DismissAnimatorListener finishes the activity.
		EventBusHolder.getBus().post(new ValueEvent(activity.getBreakpoint().getName()));
		ViewPropertyAnimator.animate(views.container)
				.setDuration(200L)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setListener(new DismissAnimatorListener(this))
				.translationY(views.container.getHeight());
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		outState.putBoolean("countdownDone", countdownDone);
		outState.putInt("currentCountdown", countdownMillis);
	}

	private void startAutoSlide()
	{
		// A finished countdown is not restarted, e.g. after rotation once the close sign is
		// showing.
		if (!countdownDone)
		{
			startCountdown(countdownMillis);
		}
		handler = new Handler(activity.getMainLooper());
		autoSlideInterval = promotion.getAdvanceInterval();
		// A zero or negative interval turns auto sliding off, though the handler is still created.
		if (autoSlideInterval > 0)
		{
			slideRunnable = new AutoSlideRunnable(this);
			handler.postDelayed(slideRunnable, autoSlideInterval);
		}
	}

	void startCountdown(int timeLeft)
	{
		countdownTimer = new CountdownTimerListener(this, timeLeft, 1000L);
		countdownTimer.start();
	}

	protected void loadImage(PromotionImage image)
	{
		int scaleIcon = UiUtils.scaleInt(60, activity.getResources().getDisplayMetrics().density);
		BlurredImageView thumbnailView = new BlurredImageView(activity.getResources(), scaleIcon);
		views.mainImage.setImageDrawable(thumbnailView);
		DisplayImageOptions thumbLoadOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
		LoadOptions loadOptions;
		// Resizable images request the stored width, height and quality; others load from the
		// plain URL.
		if (image.resizable)
		{
			loadOptions = new LoadOptionsBuilder(image.url, image.width, image.height).setQuality(image.quality).setCacheInMemory(true).build();
		}
		else
		{
			loadOptions = new LoadOptionsBuilder(image.url).build();
		}
		ImageLoadTask task = new ImageLoadTask(loadOptions, scaleIcon, scaleIcon, ViewScaleType.FIT_INSIDE);
		task.setDisplayImageOptions(thumbLoadOptions);
		task.setListener(new ThumbnailLoadListener(this, thumbnailView));
		SdkBootstrap.awaitClient().loadViewRequest(task);
	}

	protected void setUpPager()
	{
		// Called from LayoutListener once the pager is measured, since the adapter and strip need
		// its width and height.
		int orientation = activity.getResources().getConfiguration().orientation;
		thumbnailStrip = createThumbnailStrip();
		views.viewPager.setAdapter(new PromoPagerAdapter(activity, views.viewPager.getWidth(), views.viewPager.getHeight(), thumbnailStrip, promotion.getScreenshots(orientation)));
		views.pageIndicator.setViewPager(views.viewPager);
	}

	@TargetApi (Build.VERSION_CODES.DONUT)
	protected BlurImageRenderer createThumbnailStrip()
	{
		int orientation = activity.getResources().getConfiguration().orientation;
		int screens = promotion.getScreenshots(orientation).size();
		BlurImageRenderer imgRenderer = null;
		// The strip exists only on Ice Cream Sandwich or later with at most five screenshots; its
		// container spans all pages, e.g. 3 screenshots on a 720 px pager give 2160 px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && screens <= 5)
		{
			imgRenderer = new BlurImageRenderer(activity, screens, views.viewPager.getWidth(), views.ctaContainer.getHeight());
			views.thumbnailContainer.setLayoutParams(new FrameLayout.LayoutParams(screens * views.viewPager.getWidth(), FrameLayout.LayoutParams.MATCH_PARENT));
			views.thumbnailContainer.invalidate();
			imgRenderer.setRenderListener(new ThumbnailCallback(this));
		}
		return imgRenderer;
	}

	@Subscribe
	public void onImageLoadEvent(ImageLoadEvent event)
	{
		// The close text stays hidden until the first event; startAutoSlide runs only for the
		// first event, while later ones just keep the text visible.
		views.countdownText.setVisibility(View.VISIBLE);
		if (!imageLoaded)
		{
			startAutoSlide();
		}
		imageLoaded = true;
	}
}
