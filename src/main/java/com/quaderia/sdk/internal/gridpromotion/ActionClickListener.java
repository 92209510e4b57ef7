/*
 * Reports a click on the presenter's current promotion to the promotion manager, then opens that
 * promotion's target using the breakpoint's parental-gate setting. The report goes out before the
 * open and carries whether the target can be opened at all.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.utils.UiUtils;

class ActionClickListener implements View.OnClickListener {
	final GridPromotionPresenter holder;

	ActionClickListener(GridPromotionPresenter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		XplodeSdk.requireInstance().getPromotionManager().reportClick(holder.activity.getBreakpoint(), holder.sessionStart, UiUtils.canOpenTarget(holder.activity, holder.promotion.getTarget()),
																										 holder.promotion.getTarget().tracking, 0);
		UiUtils.openTarget(holder.activity, holder.promotion.getTarget(), holder.activity.getBreakpoint().getSettings().isParentalGate());
	}
}
