package com.quaderia.sdk.internal.views.recommended_apps;

import android.support.v4.view.ViewPager;

/**
 * The pager's no-op page change listener; subclasses override only what they need.
 */
public class SimplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
