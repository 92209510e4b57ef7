/*
 * Carries a pager position and whether its image loaded, for posting on the event bus.
 */
package com.quaderia.sdk.internal.interstitial;

public class ImageLoadEvent {

    private int position;
    private boolean loaded;

    public ImageLoadEvent(int position, boolean loaded) {
        this.position = position;
        this.loaded = loaded;
    }
}
