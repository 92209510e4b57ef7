package com.quaderia.sdk.internal.f.dock;

import android.view.View;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.KeyEvent;

class HideAnimatorListener extends c {

    final PromotionDock dock;
    final View view;

    HideAnimatorListener(PromotionDock dock, View view) {
        this.dock = dock;
        this.view = view;
    }

    /**
     * The KeyEvent is posted before the view is hidden, disabled and moved offscreen.
     */
    @Override
    public void b(a_2 animator) {
        super.b(animator);
        EventBusHolder.getBus().c(new KeyEvent(dock.placement));
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
        view.setEnabled(false);
        dock.moveOffscreen(view);
    }
}
