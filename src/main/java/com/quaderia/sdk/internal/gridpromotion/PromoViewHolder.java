/*
 * Container of public fields for the views of the grid promotion screen, assigned from outside.
 * The presenter's listeners read from it: for example, pagerContainer and rootView for layer
 * resets and the two panels for visibility and position checks.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.views.CirclePageIndicator;

public class PromoViewHolder {
	/**
	 * Each panel is a PromoViews group of the kind PromoViewBuilder returns.
	 */
	public PromoViews leftPanel;
	public PromoViews rightPanel;
	public ViewGroup pagerContainer;
	public ViewPager pager;
	public CirclePageIndicator pageIndicator;
	public TextView poweredByLabel;
	public LinearLayout footer;

	public ImageView backgroundImage;
	public ImageView productIcon;


	public TextView titleView;
	public ImageView footerIcon;
	public ViewGroup rootView;
	public RelativeLayout header;
    public Button actionButton;
}
