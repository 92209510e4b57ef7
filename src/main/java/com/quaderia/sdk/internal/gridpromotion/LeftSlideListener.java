package com.quaderia.sdk.internal.gridpromotion;

import android.support.v4.view.ViewCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

/**
 * Same as RightSlideListener except that the pager container's layer is reset, not the root
 * view's.
 */
class LeftSlideListener extends AnimatorListenerAdapter {
	final GridPromotionPresenter holder;

	LeftSlideListener(GridPromotionPresenter holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// After super.onAnimationEnd, the breakpoint's token is posted on the bus as a TokenEvent.
		super.onAnimationEnd(animation);
		EventBusHolder.getBus().post(new TokenEvent(holder.activity.getBreakpoint().getName()));

		// reset the layer type to none
		ViewCompat.setLayerType(holder.views.pagerContainer, ViewCompat.LAYER_TYPE_NONE, null);
	}
}
