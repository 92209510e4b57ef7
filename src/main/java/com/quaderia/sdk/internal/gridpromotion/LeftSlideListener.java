package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;
import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

/**
 * Same as RightSlideListener except that the pager container's layer is reset, not the root
 * view's.
 */
class LeftSlideListener extends c {
	final GridPromotionPresenter holder;

	LeftSlideListener(GridPromotionPresenter holder) {
		this.holder = holder;
	}

	@Override
	public void b(a_2 animation) {
		// After super.b, the breakpoint's token is posted on the bus as a TokenEvent.
		super.b(animation);
		EventBusHolder.getBus().post(new TokenEvent(holder.activity.getBreakpoint().getToken()));

		// reset the layer type to none
		at.a(holder.views.pagerContainer, 0, null);
	}
}
