/*
 * Holds the views PromotionLayoutBuilder creates, as public fields that the presenter and its
 * listeners read directly.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Helper class that stores the views created by {@link PromotionLayoutBuilder}.
 */
public class PromotionViews {

    public RelativeLayout container;
    public ProgressBar loadingSpinner;
    public ImageView imageView;
    /**
     * Null unless the layout was built for a video promotion.
     */
    public VideoView videoView;
    public TextView closeButton;
    public View countdownView;
    public ImageView replayButton;
    public TextView sponsorLabel;

}
