package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;
import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

/**
 * Same as LeftSlideListener except that the root view's layer is reset, not the pager container's.
 */
class RightSlideListener extends c {
	final GridPromotionPresenter holder;

	RightSlideListener(GridPromotionPresenter holder) {
		this.holder = holder;
	}

	@Override
	public void b(a_2 animation) {
		// After super.b, the breakpoint's token is posted on the bus as a TokenEvent.
		super.b(animation);

		EventBusHolder.getBus().post(new TokenEvent(holder.activity.getBreakpoint().getToken()));

		// reset the layer type to none
		at.a(holder.views.rootView, 0, null);
	}
}
