package com.quaderia.sdk.internal.interstitial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderia.sdk.internal.views.CirclePageIndicator;
import com.quaderia.sdk.internal.views.StarsView;
import com.quaderia.sdk.internal.views.XplodeViewPager;

/**
 * Container for the views used on the Interstitial.
 */
public class InterstitialViews
{
	/**
	 * The main container view.
	 */
	public ViewGroup container;

	public TextView label;

	/**
	 * The main image, holds the promotion icon
	 */
	public ImageView mainImage;

	public TextView subtitle;

	/**
	 * This is the 'close' button
	 */
	public TextView countdownText;
	/**
	 * Opens the promotion target when clicked
	 */
	public RelativeLayout ctaContainer;
	/**
	 * This is view that moves when scrolling the {@link #viewPager}
	 */
	public View thumbnailContainer;

	/**
	 * Opens the promotion target when clicked
	 */
	public Button ctaButton;

	/**
	 * Circle indicator,
	 * it also reports the page changes of {@link #viewPager}
	 */
	public CirclePageIndicator pageIndicator;

	/**
	 * The view pager to hold the screenshots
	 */
	public XplodeViewPager viewPager;

	public StarsView stars;
}
