/*
 * Scroller with a decelerating interpolator whose startScroll ignores the caller's duration and
 * uses the one fixed at construction.
 */
package com.quaderia.sdk.internal.views;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    int duration;
    
    public FixedDurationScroller(Context context, int duration) {
        super(context, new DecelerateInterpolator());
        this.duration = duration;
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
            int duration) {
        // Passing this.duration overrides whatever timing the caller requested.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    
}
