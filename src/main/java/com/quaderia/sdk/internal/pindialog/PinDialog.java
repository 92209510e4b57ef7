/*
 * Builds a Dialog that displays four random digits, a line of asterisks for taps so far, a 3 by 3
 * keypad of 1 to 9 and a Cancel button, and opens the Target only when the taps match the digits
 * in order. All state is static: create fills the digits, entry list, views, activity and target,
 * and the package's click and animation listeners act on those fields. So create must run before
 * any tap, and each new dialog replaces the state of the one before. Sizes shrink on narrow
 * screens through getScale.
 */
package com.quaderia.sdk.internal.pindialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quaderia.sdk.internal.promo.model.properties.Target;
import com.quaderia.sdk.internal.utils.DeviceInfo;
import com.quaderia.sdk.internal.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Dialog that asks the user to tap a shown sequence of four numbers
 * before the target is opened.
 */
public class PinDialog {

	/**
	 * Values the user must reproduce, compared position by position with entered.
	 */
	private static int[] digits;
	/**
	 * Keypad values in tap order; it grows past four if taps continue before AnimationEndListener
	 * clears it.
	 */
	static List<Integer> entered;
	static TextView answerView;
	static Dialog dialog;

	private static Activity activity;
	private static Target target;

	private static float density;

	public static Dialog create(final Activity activity, Target target) {
		PinDialog.activity = activity;
		PinDialog.target = target;

		density = PinDialog.activity.getResources().getDisplayMetrics().density;

		dialog = new Dialog(PinDialog.activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(UiUtils.createRoundedDrawable(0xEE222222, dp(12)));

		LinearLayout mainLayout = new LinearLayout(PinDialog.activity);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		dialog.setContentView(mainLayout);

		TextView descView = new TextView(PinDialog.activity);
		descView.setLayoutParams(new LinearLayout.LayoutParams(dp(350), dp(35)));
		descView.setText("Please tap the following numbers:");
		setScaledTextSize(descView, 18);
		descView.setTextColor(0xffffffff);
		descView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(descView);

		TextView numbersView = new TextView(PinDialog.activity);
		numbersView.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(35)));
		setScaledTextSize(numbersView, 18);
		numbersView.setTypeface(Typeface.DEFAULT_BOLD);
		numbersView.setTextColor(0xffffffff);
		numbersView.setGravity(Gravity.CENTER);
		mainLayout.addView(numbersView);

		// Each create draws new digits and starts an empty entry list.
		digits = new int[4];
		entered = new ArrayList<Integer>();

		String s = "";
		for (int i = 0; i < 4; i++) {
			// Each PinDigit gives its value to digits and its string form, after a space, to the
			// shown text.
			PinDigit digit = PinDigit.random();
			digits[i] = digit.value;
			s += " " + digit;
		}
		numbersView.setText(s);

		answerView = new TextView(PinDialog.activity);
		answerView.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(25)));
		answerView.setText("");
		setScaledTextSize(answerView, 18);
		answerView.setTypeface(Typeface.DEFAULT_BOLD);
		answerView.setTextColor(0xffffffff);
		answerView.setGravity(Gravity.CENTER);
		mainLayout.addView(answerView);

		TableLayout tableLayout = new TableLayout(PinDialog.activity);
		LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(dp(215), dp(215));
		tableLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		tableLayout.setLayoutParams(tableLayoutParams);
		// number runs 1 to 9 row by row, so the top row is 1 2 3 and the bottom row 7 8 9; the button
		// label and the value passed on click are the same.
		int number = 1;
		// Zero width with weight 1 splits each row equally among its three buttons.
		TableRow.LayoutParams buttonLayoutParams = new TableRow.LayoutParams(0, dp(60), 1.0f);
		buttonLayoutParams.setMargins(dp(5), dp(5), dp(5), dp(5));
		for (int i = 0; i < 3; i++) {
			TableRow tableRow = new TableRow(PinDialog.activity);
			for (int j = 0; j < 3; j++) {
				final Button button = new Button(PinDialog.activity);
				button.setLayoutParams(buttonLayoutParams);
				button.setText(Integer.toString(number));
				setScaledTextSize(button, 25);
				button.setTextColor(0xffffffff);
				button.setGravity(Gravity.CENTER);
				UiUtils.setBackground(button, buildButtonBackground());

				button.setOnClickListener(new NumberClickListener(number));

				tableRow.addView(button);
				number++;
			}
			tableLayout.addView(tableRow);
		}
		mainLayout.addView(tableLayout);

		Button closeButton = new Button(PinDialog.activity);
		closeButton.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(45)));
		closeButton.setText("Cancel");
		setScaledTextSize(closeButton, 20);
		closeButton.setTypeface(Typeface.DEFAULT_BOLD);
		closeButton.setTextColor(0xffffffff);
		closeButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		UiUtils.setBackground(closeButton, null);
		closeButton.setOnClickListener(new CancelClickListener());
		mainLayout.addView(closeButton);

		dialog.setContentView(mainLayout);

		return dialog;
	}

	/**
	 * Adds a star only for the first four taps but records every tap; the check runs only when the
	 * list holds exactly four. E.g. digits 3 1 4 1 and taps 3 1 4 2 break at i 3, so the shake
	 * plays and the entry is reset afterwards.
	 */
	static void onNumberPressed(int n) {
		if (entered.size() < 4) {
			CharSequence answer = answerView.getText();
			answerView.setText(answer + "*");
		}
		entered.add(n);

		if (entered.size() == 4) {
			int i;
			for (i = 0; i < 4; i++) {
				if (entered.get(i) != digits[i]) {
					break;
				}
			}
			if (i == 4) {
				UiUtils.openTarget(activity, target, false);
				dialog.dismiss();
			} else {
				Animation animation = createShakeAnimation();
				animation.setAnimationListener(new AnimationEndListener());
				answerView.startAnimation(animation);
			}
		}
	}

	private static StateListDrawable buildButtonBackground() {
		GradientDrawable defaultDrawable = new GradientDrawable();
		defaultDrawable.setShape(GradientDrawable.OVAL);
		defaultDrawable.setStroke((int) (1.0f * density), 0xffaaaaaa);
		defaultDrawable.setColor(0x00000000);

		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setShape(GradientDrawable.OVAL);
		pressedDrawable.setStroke((int) (1.0f * density), 0xffaaaaaa);
		pressedDrawable.setColor(0xffaaaaaa);

		StateListDrawable result = new StateListDrawable();
		// The pressed entry goes first because a StateListDrawable uses the first matching entry,
		// and the empty state set matches every state.
		result.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		result.addState(new int[]{}, defaultDrawable);

		return result;
	}

	/**
	 * E.g. density 2, scale 0.9 and size 350 give 630 px, truncated toward zero.
	 */
	private static int dp(float size) {
		return (int) (density * size * getScale());
	}

	private static void setScaledTextSize(TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * getScale());
	}

	/**
	 * Smallest screen width in dp divided by 400, capped at 1: a 360 dp screen gives 0.9 and any
	 * width of 400 dp or more gives 1.
	 */
	private static float getScale() {
		return Math.min(DeviceInfo.getInstance().getSmallestScreenWidthDp(activity) / 400f, 1f);
	}

	/**
	 * Offsets 0, 130, 390 and 520 ms move 25 right, across to 25 left, back to centre, then fade
	 * out, ending at 780 ms. The set shares its decelerate interpolator with its children; without
	 * fill-after the view returns to full opacity after it ends, by which point
	 * AnimationEndListener has emptied the text.
	 */
	private static Animation createShakeAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		translateAnimation = new TranslateAnimation(0, 25, 0, 0);
		translateAnimation.setDuration(130);
		animationSet.addAnimation(translateAnimation);

		translateAnimation = new TranslateAnimation(25, -25, 0, 0);
		translateAnimation.setDuration(260);
		translateAnimation.setStartOffset(130);
		animationSet.addAnimation(translateAnimation);

		translateAnimation = new TranslateAnimation(-25, 0, 0, 0);
		translateAnimation.setDuration(130);
		translateAnimation.setStartOffset(390);
		animationSet.addAnimation(translateAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(260);
		alphaAnimation.setStartOffset(520);
		animationSet.addAnimation(alphaAnimation);

		animationSet.setInterpolator(new DecelerateInterpolator());

		return animationSet;
	}
}
