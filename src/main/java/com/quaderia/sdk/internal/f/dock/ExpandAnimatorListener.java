package com.quaderia.sdk.internal.f.dock;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;

class ExpandAnimatorListener extends c {
    final PromotionDock dock;

    ExpandAnimatorListener(PromotionDock dock) {
        this.dock = dock;
    }

    @Override
    public void a(a_2 animator) {
        super.a(animator);
        // Stays true until the show chain's last step clears it, or until the end below when there
        // is no popup.
        dock.exiting = true;
        if (dock.popup != null) {
            dock.popup.update(dock.popup.getWidth(), dock.popup.getHeight() * 2);
        }
    }

    @Override
    public void b(a_2 animator) {
        super.b(animator);
        // Without a popup nothing is resized and nothing is scheduled, so exiting must be cleared
        // here.
        if (dock.popup != null) {
            dock.scheduleShow(dock.views.layout);
        } else {
            dock.exiting = false;
        }
    }
}
