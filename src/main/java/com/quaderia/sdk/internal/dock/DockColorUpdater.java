package com.quaderia.sdk.internal.dock;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.RippleDrawable;

/**
 * Applies the dock's colours, title and icon, then records the current time as the last shown time
 * for promotionKey in the dock manager.
 */
class DockColorUpdater implements Runnable {
    final PromotionDock dock;
    final Context context;
    final String promotionKey;

    DockColorUpdater(PromotionDock dock, Context context, String promotionKey) {
        this.dock = dock;
        this.context = context;
        this.promotionKey = promotionKey;
    }

    @Override
    public void run() {
        if (UiUtils.isLargeScreen(context)) {
            // Large screens get a rounded background in the border colour; other screens get a
            // flat fill.
            dock.setCorners(dock.views.layout, dock.borderColor);
        } else {
            dock.views.layout.setBackgroundColor(dock.borderColor);
        }
        // The title uses the background colour, the inverse of the layout's border colour.
        dock.views.title.setTextColor(dock.backgroundColor);
        dock.views.title.setText(dock.title);
        final RippleDrawable ripple = (RippleDrawable) dock.views.divider.getBackground();
        // A bottom dock has its content above, so the chevron points down.
        ripple.setAtBottom(!dock.top);
        ripple.setFillColor(dock.backgroundColor);
        ripple.invalidateSelf();
        if (dock.image != null) {
            dock.loadImage(context, dock.views.icon, dock.image);
        } else {
            // Without an image, a generated icon sized by dockSize is used.
            final Drawable icon = PromoViewBuilder.createIcon(context, dock.dockSize);
            dock.views.icon.setImageDrawable(icon);
        }
        long currentTime = System.currentTimeMillis();
        XplodeSdk.requireInstance().getDockManager().getLastShownTimes().put(promotionKey, currentTime);
    }
}
