/*
 * Starts a timed chain on the given handler: a snapshot popup first, the collapse step 100 ms
 * later, then the reveal and dismiss steps 300 ms and 200 ms after that. Each step reaches the
 * dock through its parent runnable, and a step that finds setupDone false ends the chain.
 */
package com.quaderia.sdk.internal.dock;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

class PopupSnapshotRunnable implements Runnable {

    final PromotionDock dock;
    final View anchor;
    final Handler handler;

    PopupSnapshotRunnable(PromotionDock dock, View anchor, Handler handler) {
        this.dock = dock;
        this.anchor = anchor;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (dock.setupDone) {
            // Shows a snapshot of the dock in a second popup while the first popup shrinks back.
            dock.views.layout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(dock.views.layout.getDrawingCache());
            dock.views.layout.setDrawingCacheEnabled(false);
            ImageView snapView = new ImageView(anchor.getContext());
            snapView.setImageBitmap(bitmap);
            dock.secondPopup = new PopupWindow(snapView, bitmap.getWidth(), bitmap.getHeight());
            int gravity = dock.top
                    ? Gravity.TOP
                    : Gravity.BOTTOM;
            // Only a top dock with the offset enabled is shifted by topOffset; any other dock sits
            // at 0.
            int y = (dock.top && dock.offsetEnabled)
                    ? dock.topOffset
                    : 0;
            dock.secondPopup.showAtLocation(dock.decorView, gravity, 0, y);
            handler.postDelayed(new PopupCollapseRunnable(this), 100);
        }
    }
}
