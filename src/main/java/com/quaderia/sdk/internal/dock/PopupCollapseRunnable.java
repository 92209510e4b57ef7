/*
 * Second timed step after the snapshot: once the dock is set up, it hides the layout, halves the
 * popup's height (192 becomes 96) and schedules the reveal 300 ms later.
 */
package com.quaderia.sdk.internal.dock;

import android.view.View;

class PopupCollapseRunnable implements Runnable {
    final PopupSnapshotRunnable parent;

    PopupCollapseRunnable(PopupSnapshotRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.dock.setupDone) {
            parent.dock.views.layout.setVisibility(View.INVISIBLE);
            parent.dock.popup.update(parent.dock.popup.getWidth(), parent.dock.popup.getHeight() / 2);
            parent.handler.postDelayed(new PopupRevealRunnable(this), 300);
        }
    }
}
