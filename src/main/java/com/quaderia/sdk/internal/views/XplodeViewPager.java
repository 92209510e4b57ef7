/*
 * A ViewPager that, when constructed, swaps its private mScroller field by reflection for a
 * FixedDurationScroller with a duration of 250, so page changes scroll for that fixed duration;
 * setScrollSpeed changes the duration later.
 */
package com.quaderia.sdk.internal.views;

import android.content.Context;
import android.util.AttributeSet;

import logging.core.Logger;

import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

public class XplodeViewPager extends ViewPager {

	private FixedDurationScroller scroller;

	public XplodeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomScroller();
	}

	public XplodeViewPager(Context context) {
		super(context);
		setCustomScroller();
	}

	private void setCustomScroller() {
		try {
			// If the lookup or the set fails, only a log line is written and the field keeps its
			// scroller.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			this.scroller = new FixedDurationScroller(getContext(), 250);
			scroller.set(this, this.scroller);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			Logger.log("Could not setup scroll speed.");
		}
	}

	/**
	 * Reporting opaque lets the framework skip drawing views behind the pager.
	 */
	@Override public boolean isOpaque() {
		return true;
	}

	public void setScrollSpeed(int scrollSpeed) {
		// Null when the scroller could not be swapped in, so the pager keeps its own speed.
		if (scroller != null) {
			scroller.duration = scrollSpeed;
		}
	}
}
