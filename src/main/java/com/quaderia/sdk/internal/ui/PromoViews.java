/*
 * Groups the views of one promotion panel as fields. The divider field holds the dismiss view that
 * PromoViewBuilder creates, and badge is null for panels built without a badge.
 */
package com.quaderia.sdk.internal.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromoViews {
	public TextView title;
	public View divider;
	public LinearLayout row;
	public FrameLayout layout;
	public ImageView icon;
	public TextView badge;

	public PromoViews(FrameLayout layout, LinearLayout row, TextView title, View divider, ImageView icon, TextView badge) {
		this.layout = layout;
		this.row = row;
		this.title = title;
		this.divider = divider;
		this.icon = icon;
		this.badge = badge;
	}

}
