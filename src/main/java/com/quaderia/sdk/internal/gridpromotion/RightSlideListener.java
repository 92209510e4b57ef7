package com.quaderia.sdk.internal.gridpromotion;

import android.support.v4.view.ViewCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

/**
 * Same as LeftSlideListener except that the root view's layer is reset, not the pager container's.
 */
class RightSlideListener extends AnimatorListenerAdapter {
	final GridPromotionPresenter holder;

	RightSlideListener(GridPromotionPresenter holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// After super.onAnimationEnd, the breakpoint's token is posted on the bus as a TokenEvent.
		super.onAnimationEnd(animation);

		EventBusHolder.getBus().post(new TokenEvent(holder.activity.getBreakpoint().getName()));

		// reset the layer type to none
		ViewCompat.setLayerType(holder.views.rootView, ViewCompat.LAYER_TYPE_NONE, null);
	}
}
