package com.quaderia.sdk.internal.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.dock.DockManager;
import com.quaderia.sdk.internal.utils.ActivityUtils;

import java.util.Map;

/**
 * Attached for one activity; its detach and focus callbacks update the dock registered under that
 * activity's key.
 */
public class ConfigurationChangeObserver extends View {

	private boolean instanceStateSaved;

	private String key;

	private Activity activity;

	public ConfigurationChangeObserver(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConfigurationChangeObserver(Context context, Activity activity, String key) {
		super(context);
		this.activity = activity;
		this.key = key;
	}

	@Override protected Parcelable onSaveInstanceState() {
		// Lets onDetachedFromWindow tell whether state was saved before detaching; this flag is
		// never reset.
		instanceStateSaved = true;
		return super.onSaveInstanceState();
	}

	/**
	 * With no prior save, or when the activity is finishing, the flag is set true and the activity
	 * is unregistered entirely; otherwise, after a save, the flag is set false and the dock is only
	 * stopped.
	 */
	@Override protected void onDetachedFromWindow() {
		DockManager dockManager = XplodeSdk.requireInstance().getDockManager();
		Map<String, Boolean> dockedFlags = dockManager.getDockedFlags();
		if (!instanceStateSaved || activity.isFinishing()) {
			// no instance state was saved before detaching, or the activity is ending
			dockedFlags.put(key, true);
			dockManager.unregister(ActivityUtils.getActivityKey(activity));
		} else {
			dockedFlags.put(key, false);
			dockManager.stopDock(ActivityUtils.getActivityKey(activity));
		}
		super.onDetachedFromWindow();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The TargetApi annotation only silences lint; this runtime check is what keeps older
		// devices out.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

			int flags =
					View.SYSTEM_UI_FLAG_FULLSCREEN;

				/*
				 * The window got the focus again while still in a fullscreen mode, so the dock is hidden
				 */
			if ((systemUiVisibility & flags) == flags
					|| (systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
				XplodeSdk.requireInstance().getDockManager().setDockVisible(ActivityUtils.getActivityKey(activity), false);
			}

			// Collapse runs on every focus gain, whether or not fullscreen hid the dock.
			XplodeSdk.requireInstance().getDockManager().collapseDock(ActivityUtils.getActivityKey(activity));
		}
	}
}
