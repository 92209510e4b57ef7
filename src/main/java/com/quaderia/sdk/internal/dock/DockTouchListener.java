/*
 * Routes each touch on the dock's window by the first pointer's position: inside the dock layout's
 * bounds it goes to that layout; otherwise a copy at raw screen coordinates goes to the dock's
 * decor view.
 */
package com.quaderia.sdk.internal.dock;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class DockTouchListener implements View.OnTouchListener {

    final PromotionDock dock;

    DockTouchListener(PromotionDock dock) {
        this.dock = dock;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX(0);
        int y = (int) ev.getY(0);
        // Rect.contains counts the left and top edges but not the right and bottom, so with bounds
        // 0,0,720,96 a touch at y 96 is outside.
        boolean withinDock = new Rect(
                dock.views.layout.getLeft(),
                dock.views.layout.getTop(),
                Math.abs(dock.views.layout.getRight()),
                dock.views.layout.getBottom()).contains(x, y);
        if (withinDock) {
            return dock.views.layout.dispatchTouchEvent(ev);
        } else {
            // Touches outside the dock are passed on to the decor view in raw coordinates.
            MotionEvent decorEv = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
                    ev.getAction(), ev.getRawX(), ev.getRawY(), ev.getMetaState());
            boolean handled = dock.decorView.dispatchTouchEvent(decorEv);
            decorEv.recycle();
            return handled;
        }
    }
}
