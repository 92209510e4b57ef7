package com.quaderia.sdk.internal.recommendedapps;

import android.view.View;

/**
 * Closes the screen when the bar's divider or the dimmed frame is clicked.
 */
class DismissClickListener implements View.OnClickListener {
    final RecommendedAppsDock dock;

    DismissClickListener(RecommendedAppsDock dock) {
        this.dock = dock;
    }

    @Override
    public void onClick(View v) {
        dock.onBackPressed();
    }
}
