/*
 * Runs once, on the first global layout, when the pager has a measured size. It removes itself,
 * moves to the selected page, queues the images, builds the grid and sends the image batch. On a
 * restored, animated screen it snaps the left panel into place with a zero-duration item
 * animation, since no slide-in plays.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.ViewTreeObserver;

import com.quaderia.sdk.internal.utils.UiUtils;

class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GridPromotionPresenter presenter;
    final boolean restored;

    InitialLayoutListener(GridPromotionPresenter presenter, boolean restored) {
        this.presenter = presenter;
        this.restored = restored;
    }

    @Override
    public void onGlobalLayout() {
        UiUtils.removeLayoutListener(presenter.views.rootView, this);

        // Go to selected page (or default 0)
        presenter.views.pager.setCurrentItem(presenter.selectedPage);
        // Load images
        presenter.loadAllImages();
        // Populate grid pager
        presenter.populateGrid(!restored);
        // Load grid icons
        presenter.loadGridImages();

        if (restored && presenter.animated) {
            // Restore layout (don't animate)
            presenter.buildItemAnimation(presenter.views.leftPanel, true, 0).start();
        }
    }

}
