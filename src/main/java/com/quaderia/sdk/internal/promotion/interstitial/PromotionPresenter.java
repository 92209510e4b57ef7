/*
 * Runs the interstitial screen for both image and video promotions, using the views from
 * PromotionLayoutBuilder. onCreate restores or initializes the close countdown, wires clicks and
 * layout, and starts either the video or the image path. The small listener classes in this
 * package then call back into the package-private fields and methods here. Dismissal needs
 * videoFinished and countdownDone set and no exit already under way. Countdown milliseconds and
 * video position are kept across pause and recreation, so timing resumes where it stopped.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quaderia.sdk.dependencies.loader.model.TargetRequest;
import com.quaderia.sdk.dependencies.loader.ImageLoader;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.UserEvent;
import com.quaderia.sdk.internal.events.ValueEvent;
import com.quaderia.sdk.internal.promo.MediaCache;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.ui.ScreenPresenter;
import com.quaderia.sdk.internal.views.CountdownDrawable;
import com.quaderia.sdk.promotion.PromotionActivity;

import java.io.File;

/**
 * Acts as a presenter for the PromotionActivity, containing all
 * the logic required to customize the UI.
 */
public class PromotionPresenter implements ScreenPresenter {

    final PromotionActivity activity;
    final MediaPromotion promotion;
    final PromotionViews views;
    /**
     * Created by VideoPreparedListener when the video is ready; stays null for image promotions.
     */
    CountdownDrawable countdownDrawable;
    private CountDownTimer closeTimer;
    /**
     * Remaining close countdown in milliseconds. It is updated on every timer tick and saved in
     * the state bundle.
     */
    int countdown;
    boolean imageLoaded;
    boolean countdownDone;
    /**
     * True once the video has played out. Forced true for image promotions so the same checks
     * apply to them.
     */
    boolean videoFinished;
    boolean videoPromotion;
    /**
     * Last known playback position in ms, kept across pause and recreation; 0 means none has been
     * recorded.
     */
    int position = 0;
    /**
     * Set by onPromotionDismissed. onBackPressed checks it so the exit starts only once.
     */
    private boolean exiting = false;

    /**
     * Drives the countdown ring's redraws while the video plays; cancelled in onPause.
     */
    ValueAnimator progressAnimator;

    public PromotionPresenter(final PromotionActivity activity, final PromotionViews views, MediaPromotion promotion, boolean playingVideo) {
        this.activity = activity;
        this.views = views;
        this.promotion = promotion;
        this.videoPromotion = playingVideo;
        this.countdownDone = false;
    }

    @Override
    public void onCreate(Bundle receivedState, long presentedTime) {
        imageLoaded = false;

        if (receivedState != null) {
            countdownDone = receivedState.getBoolean("countdownDone");
            // Keys match onSaveInstanceState. currentPosition is saved only for video promotions,
            // so for image promotions this reads 0.
            countdown = receivedState.getInt("currentCountdown");
            position = receivedState.getInt("currentPosition");
            videoFinished = receivedState.getBoolean("videoFinished");
        } else {
            // The extra second offsets the timer's first tick. For a close countdown of 5000 the
            // timer runs 6000 ms, and a first tick just under 6000 shows 5.
            countdown = promotion.getCloseCountdown() + 1000;
            videoFinished = false;
        }

        // A VideoView exists only for video promotions, which play in landscape fullscreen.
        if (views.videoView != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Only taps on the image report a click and open the target, stamped with the presentation
        // time passed in here.
        views.imageView.setOnClickListener(new ClickTrackingListener(this, presentedTime));

        views.closeButton.setOnClickListener(new CloseClickListener(this));

        views.replayButton.setOnClickListener(new ReplayClickListener(this));

        // load image when its size has been determined
        if (views.imageView.getMeasuredHeight() != 0 && views.imageView.getMeasuredWidth() != 0) {
            loadImage();
        } else {
            views.container.getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this));
        }

        // Entrance animation
        if (receivedState == null) {
            // Added only when there is no saved state, so a rotated or restored screen does not
            // slide in again.
            views.container.getViewTreeObserver().addOnPreDrawListener(new EntranceDrawListener(this));
        }

        XplodeSdk.requireInstance().getPromotionManager().reportMediaPresentation(activity.getBreakpoint(), presentedTime, videoPromotion);
        if(!videoPromotion){
            // Image promotions have no video stage, so they count as finished from the start.
            videoFinished = true;
        }

        if(videoPromotion && !videoFinished) {
            // Video not yet over: black backdrop, the cached file as the source, and hooks for
            // preparation and completion. Playback itself starts in onResume.
            views.container.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
            MediaCache mediaCache = MediaCache.getInstance();
            String filename = promotion.getVideo().getFileName();
            File temp = mediaCache.getMediaFile(activity, filename);
            views.videoView.setVideoURI(Uri.fromFile(temp));
            views.videoView.setOnPreparedListener(new VideoPreparedListener(this));
            views.videoView.setOnCompletionListener(new VideoCompletionListener(this));
        }
        else if(videoPromotion){
            // Recreated after the video ended: show the end screen directly, with the image, the
            // replay button and the promotion background.
            views.container.setBackgroundColor(promotion.getBackgroundColor());
            views.imageView.setVisibility(View.VISIBLE);
            views.countdownView.setVisibility(View.INVISIBLE);
            views.videoView.setVisibility(View.INVISIBLE);
            views.replayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads the image view so the image fills the configured percentage of it, centered, then loads
     * the image for the current orientation. For 80 on a 1000 x 1600 view the image area is 800 x
     * 1280, with 100 px padding at the sides and 160 px at top and bottom.
     */
    void loadImage() {
        float scale = promotion.getImageSizeOnScreen(activity.getResources().getConfiguration().orientation) / 100f;
        int width = (int)(views.imageView.getMeasuredWidth() * scale);
        int height = (int)(views.imageView.getMeasuredHeight() * scale);
        int horizontalPadding = (views.imageView.getMeasuredWidth() - width) / 2;
        int verticalPadding = (views.imageView.getMeasuredHeight() - height) / 2;
        views.imageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        LoadOptions options;
        PromotionImage promotionImage = promotion.getImageForOrientation(activity.getResources().getConfiguration().orientation);
        options = new LoadOptionsBuilder(promotionImage.url, promotionImage.width, promotionImage.height)
                .setCacheInMemory(true)
                .build();
        TargetRequest request = new TargetRequest(options, views.imageView);
        // On completion the close button appears and the countdown may start.
        request.setListener(new ImageLoadListener(this));
        ImageLoader.getInstance().loadTarget(request);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        if(videoPromotion && !videoFinished) {
            // Resumes from the saved position, which is 0 on the first start.
            views.videoView.seekTo(position);
            views.videoView.start();
        }

        // Restarts from the stored remaining milliseconds, but only when the image is present, the
        // video stage is over and time is left.
        if(imageLoaded && videoFinished && !countdownDone){
            startCountdown(countdown);
        }
    }

    @Override
    public void onPause() {
        if(videoPromotion) {
            // Keeps the larger of the player's position and the saved one, so a player that
            // reports 0 after reaching 4200 still leaves 4200.
            position = views.videoView.getCurrentPosition() < position ? position : views.videoView.getCurrentPosition();
            views.videoView.pause();
            EventBusHolder.getBus().post(new UserEvent(activity.getBreakpoint().getName()));
        }

        // Cancelling leaves countdown at the last tick's value, which onResume restarts from.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        // Dismisses only after the video stage and the countdown are over, and only once; the
        // method always returns false.
        if (countdownDone && !exiting && videoFinished ) {
            onPromotionDismissed();
        }
        return false;
    }

    @Override
    public void onPromotionDismissed() {
        exiting = true;
        // The ValueEvent with the breakpoint name is posted when the exit starts, before the
        // animation runs.
        EventBusHolder.getBus().post(new ValueEvent(activity.getBreakpoint().getName()));
        // Slides the container down by its own height over 200 ms; ExitAnimationListener finishes
        // the activity at the end.
        ViewPropertyAnimator.animate(views.container).setDuration(200L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new ExitAnimationListener(this)).translationY(views.container.getHeight());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("countdownDone", countdownDone);
        outState.putInt("currentCountdown", countdown);
        outState.putBoolean("videoFinished", videoFinished);

        if(videoPromotion) {
            // Position 0 means no pause has been recorded yet, so the player's current position is
            // saved instead.
            int savedPosition = ((position == 0) ? views.videoView.getCurrentPosition() : position);
            outState.putInt("currentPosition", savedPosition);
        }
    }

    /**
     * Builds the ring animator for the rest of the video. It runs linearly for duration minus
     * position ms, so a 30000 ms video resumed at 12000 gives 18000 ms. On each frame the update
     * listener reads the player's position, and the end listener hides the ring.
     */
    ValueAnimator createProgressAnimator(int position, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{position, duration / 1000});
        animator.setDuration(duration - position);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new ProgressAnimationListener(this));
        return animator;
    }

    void startCountdown(int countdown) {

        // One tick per second over the remaining countdown in ms. A replay's timer replaces the
        // earlier one.
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        closeTimer = new CountdownTimerTask(this, countdown, 1000);
        closeTimer.start();
    }

    void updateCountdownVisibility() {
        // GONE below Honeycomb, INVISIBLE from Honeycomb upward.
        int visibility = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) ? View.GONE : View.INVISIBLE;
        views.countdownView.setVisibility(visibility);
    }

}
