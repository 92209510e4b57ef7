/*
 * Touch listener handed to the dock: it stores the ACTION_DOWN position and, on ACTION_UP, asks
 * UiUtils.isWithinTolerance whether the finger stayed within touchSlop; if so it runs a
 * TapDispatchTask on BackgroundExecutor.
 */
package com.quaderia.sdk.internal;

import android.view.MotionEvent;
import android.view.View;

import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;

class TapDetector implements View.OnTouchListener
{
	final ActivityTouchSetupTask owner;
	final int touchSlop;
	final String placement;
	private float downX;
	private float downY;

	TapDetector(ActivityTouchSetupTask owner, int touchSlop, String placement)
	{
		this.owner = owner;
		this.touchSlop = touchSlop;
		this.placement = placement;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				this.downX = event.getX();
				this.downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				float upX = event.getX();
				float upY = event.getY();

				if (UiUtils.isWithinTolerance(this.downX, upX, this.downY, upY, this.touchSlop)) {
					BackgroundExecutor.getInstance().execute(new TapDispatchTask(this));
				}
			}
		}
		// Returning true consumes every event, so the view's own onTouchEvent does not run for
		// them.
		return true;
	}
}
