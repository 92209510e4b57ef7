package com.quaderia.sdk;

/**
 * Receives the SDK's callbacks on the main thread.
 */
public interface XplodeListener {

    void onSDKInitialized(boolean success);

    /**
     * Asked before a promotion is shown; returning false vetoes it.
     */
    boolean onPromotionPresent(String breakpoint);

    void onPromotionPresentFailed(String breakpoint, DockResult result);

    void onPromotionPresentCancelled(String breakpoint);

    void onPromotionClosed(String breakpoint);

    void onPromotionClicked(String breakpoint);

    void onVideoPlaybackFinished(String breakpoint);
}
