/*
 * On large screens, watches each frame of a slide animation and switches the dock page to 0 once
 * the panel has moved far enough. y falls linearly from offset to 0 as the animation runs. The
 * presenter's fromTop flag decides which threshold applies.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.quaderia.sdk.internal.utils.UiUtils;

class ScrollProgressListener implements ValueAnimator.AnimatorUpdateListener {
	final GridPromotionPresenter holder;
	final float offset;

	ScrollProgressListener(GridPromotionPresenter holder, float offset) {
		this.holder = holder;
		this.offset = offset;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!UiUtils.isLargeScreen(holder.activity))
			return;

		float progress = animation.getAnimatedFraction();
		float y = offset - offset * progress;

		// from top animation
		int height = holder.views.pagerContainer.getHeight();

		if (holder.fromTop && holder.views.rightPanel.layout.getVisibility() == View.VISIBLE) {
			int dividerBottom = holder.views.rightPanel.layout.getBottom();
			int pagerBottom = height - holder.views.leftPanel.layout.getBottom();
			if (y + pagerBottom > dividerBottom) {
				holder.dockManager.setPage(holder.promotionKey, 0);
				holder.views.rightPanel.layout.setVisibility(View.INVISIBLE);
			}
		}

		// from bottom animation
		if (!holder.fromTop && y < height / 2.0f) {
			holder.dockManager.setPage(holder.promotionKey, 0);
		}
	}
}
