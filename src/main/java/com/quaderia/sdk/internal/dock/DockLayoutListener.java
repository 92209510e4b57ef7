/*
 * Runs once, on the activity window's first layout: it unregisters itself, then positions and
 * shows the dock's popup before its content.
 */
package com.quaderia.sdk.internal.dock;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.quaderia.sdk.internal.utils.UiUtils;

class DockLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PromotionDock dock;
	final Activity activity;

	DockLayoutListener(PromotionDock dock, Activity activity) {
		this.dock = dock;
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		UiUtils.removeLayoutListener(activity.getWindow().getDecorView(), this);
		// A top dock sits below the status bar; any other dock gets no offset.
		dock.topOffset = dock.top ? UiUtils.getStatusBarHeight(activity) : 0;

		dock.showPopup(activity);
		dock.layoutReady = true;

		dock.showContent();
	}
}
