/*
 * Third timed step: if the dock is set up, it shows the layout again and schedules the dismiss
 * step 200 ms later.
 */
package com.quaderia.sdk.internal.dock;

import android.view.View;

class PopupRevealRunnable implements Runnable {
    final PopupCollapseRunnable parent;

    PopupRevealRunnable(PopupCollapseRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.dock.setupDone) {
            parent.parent.dock.views.layout.setVisibility(View.VISIBLE);
            parent.parent.handler.postDelayed(new PopupDismissRunnable(this), 200);
        }
    }
}
