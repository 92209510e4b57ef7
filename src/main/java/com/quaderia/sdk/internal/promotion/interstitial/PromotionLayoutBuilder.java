/*
 * Builds the promotion screen in code as one RelativeLayout and returns the child views in a
 * PromotionViews. The promotion must be set first, because its colors and footer text style the
 * views. Sizes go through UiUtils.scaleInt with the display density read once in the constructor.
 * The video view exists only when build is asked for a video promotion; every other view is always
 * created.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.IconDrawable;
import com.quaderia.sdk.internal.views.ProgressView;

/**
 * Builds the interface of the promotion.
 */
public class PromotionLayoutBuilder {

    private final Context context;
    private MediaPromotion promotion;
    /**
     * Read once in the constructor; every dp size in build is passed with it to UiUtils.scaleInt.
     */
    private final float density;
    private int style;

    public PromotionLayoutBuilder(final Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Required before build; returns this for chaining.
     */
    public PromotionLayoutBuilder withPromotion(final MediaPromotion promotion) {
        this.promotion = promotion;
        return this;
    }

    public PromotionLayoutBuilder withStyle(final int style) {
        this.style = style;
        return this;
    }

    /**
     * Views are added in stacking order: spinner at the bottom, then video, image, close button,
     * replay button, countdown view, and the sponsor label on top. Because the image sits above
     * the video, a video promotion starts with the image invisible.
     */
    @TargetApi(5)
    public PromotionViews build(boolean videoPromotion) {
        // Fails early, because every color and the footer text used below come from the promotion.
        if (promotion == null) {
            throw new IllegalArgumentException("You must call with(promotion) before building the interface.");
        }
        // view tree
        PromotionViews viewTree = new PromotionViews();
        viewTree.container = new RelativeLayout(context);
        viewTree.container.setBackgroundColor(promotion.getBackgroundColor());
        // The spinner sits under the image while it loads and takes the close button color.
        // ImageLoadListener hides it on success.
        viewTree.loadingSpinner = new ProgressView(context, promotion.getCloseButtonColor());
        RelativeLayout.LayoutParams loadingSpinnerParams =
            new RelativeLayout.LayoutParams(UiUtils.scaleInt(120, density), ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingSpinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewTree.loadingSpinner.setLayoutParams(loadingSpinnerParams);
        viewTree.loadingSpinner.setIndeterminate(true);
        viewTree.container.addView(viewTree.loadingSpinner);
        // Only video promotions get a VideoView. For all others views.videoView stays null, which
        // the presenter checks in onCreate.
        if (videoPromotion) {
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewTree.videoView = new VideoView(context);
            viewTree.videoView.setLayoutParams(videoParams);
            // Keeps the video surface behind the window rather than over it, so the overlay views
            // added later can appear above the playing video.
            viewTree.videoView.setZOrderOnTop(false);
            viewTree.container.addView(viewTree.videoView);
        }

        // Fills the container; the presenter later pads it so the image covers only part of the
        // screen.
        viewTree.imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewTree.imageView.setLayoutParams(imageParams);
        viewTree.container.addView(viewTree.imageView);
        if (videoPromotion) {
            // Hidden so the playing video shows; VideoCompletionListener makes it visible again as
            // the end screen.
            viewTree.imageView.setVisibility(View.INVISIBLE);
        }

        viewTree.closeButton = new TextView(context);
        viewTree.closeButton.setId(100);
        final int closeButtonMinWidth = UiUtils.scaleInt(35, density);
        // 35 dp tall, at least 35 dp wide, 8 dp in from the top and right edges.
        final RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.scaleInt(35, density));
        buttonParams.setMargins(0, UiUtils.scaleInt(8, density), UiUtils.scaleInt(8, density), 0);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewTree.closeButton.setMinWidth(closeButtonMinWidth);
        viewTree.closeButton.setLayoutParams(buttonParams);
        viewTree.closeButton.setTextColor(promotion.getCloseButtonColor());
        // This size fits the × glyph. CountdownTimerTask switches to 18 sp while digits show and
        // back to 26 sp at the end.
        viewTree.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        viewTree.closeButton.setGravity(Gravity.CENTER);
        viewTree.closeButton.setIncludeFontPadding(false);
        viewTree.closeButton.setTypeface(null, Typeface.BOLD);
        viewTree.closeButton.setText("\u00D7");
        // Starts hidden; ImageLoadListener or VideoCompletionListener shows it.
        viewTree.closeButton.setVisibility(View.INVISIBLE);
        viewTree.container.addView(viewTree.closeButton);

        // replay button & countdown view setup
        viewTree.replayButton = new ImageView(context);
        viewTree.replayButton.setId(200);
        final RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(
                UiUtils.scaleInt(52, density),
                UiUtils.scaleInt(52, density));
        replayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        replayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viewTree.replayButton.setLayoutParams(replayParams);
        viewTree.replayButton.setVisibility(View.INVISIBLE);
        // The replay icon is a 52 dp square at the top left, hidden until the video ends.
        viewTree.replayButton.setImageDrawable(new IconDrawable(2, density, promotion.getCloseButtonColor()));
        viewTree.container.addView(viewTree.replayButton);

        // A plain view whose background becomes the CountdownDrawable ring once the video is
        // prepared. It shares the top-right corner with the close button and is drawn over it.
        viewTree.countdownView = new View(context);
        viewTree.countdownView.setId(300);
        final int countdownSize = UiUtils.scaleInt(52, density);
        final RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(countdownSize, countdownSize);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewTree.countdownView.setLayoutParams(countdownParams);
        viewTree.container.addView(viewTree.countdownView);

        viewTree.sponsorLabel = new TextView(context);
        viewTree.sponsorLabel.setId(400);
        // Text and color come from the promotion's footer bar; the label sits 15 dp in from the
        // bottom-right corner.
        viewTree.sponsorLabel.setTextColor(promotion.getFooterBar().getTextColor());
        viewTree.sponsorLabel.setText(promotion.getFooterBar().getText());
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final int sponsorLabelMargin = UiUtils.scaleInt(15, density);
        labelParams.setMargins(0, 0, sponsorLabelMargin, sponsorLabelMargin);
        viewTree.sponsorLabel.setLayoutParams(labelParams);
        viewTree.container.addView(viewTree.sponsorLabel);
        return viewTree;
    }

}
