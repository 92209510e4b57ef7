package com.quaderia.sdk.internal.ui;

import android.os.Bundle;

/**
 * The presenter of one promotion screen; PromotionActivity forwards its lifecycle to it.
 */
public interface ScreenPresenter {

	void onCreate(Bundle state, long presentedTime);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	/** @return true when the activity should handle back itself */
	boolean onBackPressed();

	void onPromotionDismissed();

	void onSaveInstanceState(Bundle outState);
}
