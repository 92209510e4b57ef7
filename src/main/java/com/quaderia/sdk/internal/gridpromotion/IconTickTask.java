/*
 * Runs on the background executor, one task per icon started by GridPagerAdapter, and checks
 * whether the item's target can be opened; only then it posts a SetTickTask so the icon is changed
 * on the main thread.
 */
package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.internal.views.grid.GridIcon;

class IconTickTask implements Runnable {
    final GridPagerAdapter adapter;
    final GridIcon icon;
    final PromoItem item;

    IconTickTask(GridPagerAdapter adapter, PromoItem item, GridIcon icon) {
        this.adapter = adapter;
        this.item = item;
        this.icon = icon;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (UiUtils.canOpenTarget(this.adapter.activity, this.item.getTarget())) {
            BackgroundExecutor.getInstance().postToMain(new SetTickTask(this));
        }
    }
}
