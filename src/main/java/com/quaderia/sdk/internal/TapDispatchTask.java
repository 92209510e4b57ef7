package com.quaderia.sdk.internal;

/**
 * Opens the full promotion behind the dock for the detector's activity and placement.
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
		XplodeSdk.promotionManager.showDockPromotion(this.detector.owner.activity, this.detector.placement);
	}
}
