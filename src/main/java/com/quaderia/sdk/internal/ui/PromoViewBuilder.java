/*
 * Builds promotion panels in code, along with helper drawables for buttons, icons, overlays and
 * shadows. createPromoView puts one horizontal row inside a FrameLayout: an icon (optionally under
 * a badge), a weighted title and a square dismiss view. It returns them bundled as PromoViews for
 * the caller to fill and animate. Sizes are given in dp and multiplied by the display density.
 */
package com.quaderia.sdk.internal.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.RippleDrawable;
import com.quaderia.sdk.internal.views.StarDrawable;

public class PromoViewBuilder {

	public static PromoViews createPromoView(Context context, String text, int textColor, int bgColor, int iconSize, boolean supportRipple) {
		return createPromoView(context, text, textColor, bgColor, iconSize, supportRipple, false, false, false, 0, 0);
	}

	public static PromoViews createPromoView(Context context, String text, int textColor, int bgColor, int iconSize, boolean supportRipple, boolean useBadge, boolean addShadow, boolean addShadowOnBottom, int badgeBgColor, int badgeTextColor) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		FrameLayout layout = new FrameLayout(context);

		// A fixed id lets the framework save and restore this view's state, which setSaveEnabled
		// requests. Every layout built here gets the same id, 500.
		layout.setId(500);
		layout.setSaveEnabled(true);

		// Pixels: iconSize 35 at density 2 gives 70.
		int scaledIconSize = (int) (iconSize * density);
		// An extra 1 dp is added only when a shadow is drawn at the bottom, so the layout is then
		// iconSize dp plus 1 dp tall.
		int shadowHeight = addShadow && addShadowOnBottom ? UiUtils.scaleInt(1, density) : 0;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledIconSize + shadowHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.setLayoutParams(layoutParams);
		if (addShadow) {
			UiUtils.setBackground(layout, createShadow(bgColor, 4, addShadowOnBottom, density));
		} else {
			layout.setBackgroundColor(bgColor);
		}

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The row is always 35 dp high and centred whatever iconSize is, so an iconSize of 50 only
		// adds space around it.
		row.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (35 * density), Gravity.CENTER));
		layout.addView(row);

		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int iconSizePx = (int) (35 * density);
		icon.setLayoutParams(new LinearLayout.LayoutParams(iconSizePx, iconSizePx));

		TextView badge = null;
		if (useBadge) {
			RelativeLayout iconLayout = new RelativeLayout(context);
			badge = new TextView(context);
			badge.setLayoutParams(new RelativeLayout.LayoutParams((int) (35 * density), ViewGroup.LayoutParams.MATCH_PARENT));
			badge.setTextColor(badgeTextColor);
			badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			badge.setTypeface(null, Typeface.BOLD);
			badge.setGravity(Gravity.CENTER);
			// With a badge, the icon shows a rounded square in badgeBgColor and the badge text
			// sits over it in the same RelativeLayout.
			applyRoundedImage(icon, density, badgeBgColor);

			iconLayout.addView(icon);
			iconLayout.addView(badge);
			iconLayout.setPadding(UiUtils.scaleInt(3, density), 0, 0, 0);

			row.addView(iconLayout);
		} else {
			// Without a badge, the icon is a star whose bounds follow iconSize, while the view
			// itself stays 35 dp.
			icon.setImageDrawable(createIcon(context, iconSize));
			row.addView(icon);
		}

		TextView title = new TextView(context);
		// Zero width with weight 1 gives the title all the width left between the icon and the
		// dismiss view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		title.setLayoutParams(lp);
		title.setTextColor(textColor);
		title.setText(text);
		title.setIncludeFontPadding(false);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTypeface(null, Typeface.BOLD);
		title.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(title);

		View dismiss = new View(context);
		dismiss.setLayoutParams(new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
		// The ripple color is darkenColor applied to white with 0.5 when a badge is used, and the
		// title's text color otherwise.
		UiUtils.setBackground(dismiss, new RippleDrawable(context, supportRipple, useBadge ? UiUtils.darkenColor(Color.WHITE, .5f) : textColor));
		row.addView(dismiss);

		// with a badge, the icon, the badge and the title start from these values
		if (useBadge) {
			ViewHelper.setScaleX(icon, 0);
			ViewHelper.setScaleY(icon, 0);
			ViewHelper.setScaleX(badge, 0);
			ViewHelper.setScaleY(badge, 0);

			int offsetRight = -UiUtils.scaleInt(28, density);
			ViewHelper.setTranslationX(title, offsetRight);
		}
		// The dismiss view goes into the divider slot of PromoViews, and badge is null unless
		// useBadge is set.
		return new PromoViews(layout, row, title, dismiss, icon, badge);
	}

	/**
	 * Stacks shadowHeightDp layers: dark grey strips first, then the background color as the last
	 * layer. With 4, i runs from 1 to 3, giving alphas 17, 35 and 52 and scaleInt inputs 3, 2 and
	 * 1 for padding on the shadow side, each times 0.3. LayerDrawable insets each later layer by
	 * the earlier layers' padding, which leaves graded grey edges around the color at index 3.
	 */
	private static LayerDrawable createShadow(int bgColor, int shadowHeightDp, boolean addShadowToBottom, float density) {
		Drawable[] drawables = new Drawable[shadowHeightDp];
		for (int i = 1; i < shadowHeightDp; ++i) {
			ShapeDrawable shapeDrawable = new ShapeDrawable();
			shapeDrawable.getPaint().setColor(0xff333333);
			shapeDrawable.setAlpha((70 * i) / shadowHeightDp);
			if (addShadowToBottom) {
				shapeDrawable.setPadding(0, 0, 0, (int) (UiUtils.scaleInt(shadowHeightDp - i, density) * .3f));
			} else{
				shapeDrawable.setPadding(0, (int) (UiUtils.scaleInt(shadowHeightDp - i, density) * .3f), 0, 0);
			}
			drawables[i - 1] = shapeDrawable;
		}
		drawables[shadowHeightDp - 1] = new ColorDrawable(bgColor);

		return new LayerDrawable(drawables);
	}

	public static Drawable createIcon(Context context, int iconSize) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int scaledIconSize = (int) (iconSize * dm.density);
		StarDrawable star = new StarDrawable(context);
		star.setBounds(0, 0, scaledIconSize, scaledIconSize);
		return star;
	}

	public static void applyButtonBackground(View view, int buttonColor, float density) {
		// Builds two rounded rectangles with 5 dp corners and 12 dp side padding: one in
		// buttonColor and one in the result of darkenColor with factor 1.025 for the pressed
		// state.
		int roundedCorners = UiUtils.scaleInt(5, density);

		StateListDrawable drawable = new StateListDrawable();

		RoundRectShape rrs = new RoundRectShape(new float[] { roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners,
            roundedCorners }, null, null);
		ShapeDrawable defaultDrawable = new ShapeDrawable(rrs);
		defaultDrawable.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		defaultDrawable.getPaint().setColor(buttonColor);

		rrs = new RoundRectShape(new float[] { roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners }, null,
            null);
		ShapeDrawable pressedDrawable = new ShapeDrawable(rrs);
		pressedDrawable.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		pressedDrawable.getPaint().setColor(UiUtils.darkenColor(buttonColor, 1.025f));

		// StateListDrawable uses the first matching entry, and WILD_CARD matches every state, so
		// the pressed entry must be added first.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		drawable.addState(StateSet.WILD_CARD, defaultDrawable);

		UiUtils.setBackground(view, drawable);
	}

	public static void applyRoundedImage(ImageView image, float density, int color) {
		// a ShapeDrawable with rounded corners, filled with the given color
		int roundedCorners = UiUtils.scaleInt(12, density);
		RoundRectShape rrs = new RoundRectShape(new float[] { roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners, roundedCorners,
            roundedCorners }, null, null);
		ShapeDrawable shape = new ShapeDrawable(rrs);

		shape.getPaint().setColor(color);
		// A fixed intrinsic size of 100 gives the ImageView a size to scale the shape from. The 7
		// dp padding on every side keeps it inside the icon bounds.
		shape.setIntrinsicHeight(100);
		shape.setIntrinsicWidth(100);
		image.setImageDrawable(shape);

		int padding = UiUtils.scaleInt(7, density);
		image.setPadding(padding, padding, padding, padding);
	}

	public static void applyGradientOverlay(ImageView overlay) {
		int black = 0x33000000;
		// Three stops run from fully transparent at the top, through 0x33 black, to 0x88 black at
		// the bottom, which darkens the lower part of the image.
		GradientDrawable gradientInside = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0, black, 0x88000000 });
		gradientInside.setGradientCenter(.2f, .2f);
		overlay.setImageDrawable(gradientInside);
	}

    public static int getDefaultIconSize(Context context) {

	    float density = context.getResources().getDisplayMetrics().density;

	    // 35 dp in pixels, truncated: density 1.5 gives 52.
	    return (int) (35 * density);
    }

	public static int getIconSize(int iconSize) {
		// Only 2 selects 50; any other value, including 0 or a negative number, falls back to 35.
		switch (iconSize) {
			case 2:
				return 50;
			default:
				return 35;
		}
	}
}
