/*
 * Before the dock root's first draw, this unregisters itself so it runs once, and slides the dock
 * in unless restored is set; returning true lets that draw go ahead.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final RecommendedAppsDock dock;
    final boolean restored;

    PreDrawListener(RecommendedAppsDock dock, boolean restored) {
        this.dock = dock;
        this.restored = restored;
    }

    @Override
    public boolean onPreDraw() {
        dock.views.root.getViewTreeObserver().removeOnPreDrawListener(this);
        if (!restored) {
            dock.slideIn();
        }
        return true;
    }
}
