package com.quaderia.sdk.internal;

/**
 * Dismisses the dock for the detector's activity and placement on a background thread.
 */
class TapDispatchTask implements Runnable
{
	final TapDetector detector;

	TapDispatchTask(TapDetector detector)
	{
		this.detector = detector;
	}

	@Override
	public void run()
	{
		XplodeSdk.promotionDock.dismiss(this.detector.owner.activity, this.detector.placement);
	}
}
