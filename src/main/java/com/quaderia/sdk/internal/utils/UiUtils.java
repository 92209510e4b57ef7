/*
 * Static helpers for views and screens: color and size arithmetic, view-id generation, and
 * background and layout-listener calls that pick the method available on the running API level.
 * They also open a promotion Target. The intent is resolved in priority order: invokeLink, then
 * link, then the installed app's launch intent. When none resolves, it either shows a PIN dialog
 * for parental gating or falls back to a market link built from appNativeId and referrer.
 */
package com.quaderia.sdk.internal.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import logging.core.Logger;

import com.quaderia.sdk.internal.pindialog.PinDialog;
import com.quaderia.sdk.internal.pindialog.PinDialogFragment;
import com.quaderia.sdk.internal.promo.model.properties.Target;

import java.util.concurrent.atomic.AtomicInteger;

public class UiUtils {
    /**
     * The counter for the pre-API-17 id path. It starts at 1 and only compare-and-set in
     * generateViewId advances it.
     */
    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    /***
     * Scales the brightness of the specified color.
     */
    public static int darkenColor(int color, float scale) {
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        // Only the value channel is scaled, so hue and saturation are unchanged. For example, a
        // scale of 0.5 turns value 0.8 into 0.4.
        hsv[2] *= scale;
        return Color.HSVToColor(hsv);
    }

    public static int scaleInt(int in, float scale) {
        // The cast truncates toward zero, so scaleInt(10, 0.25f) gives 2, not 2.5 or 3.
        return (int)(in * scale);
    }

    public static boolean isLargeScreen(Context context) {
        return DeviceInfo.getInstance().getSmallestScreenWidthDp(context) >= 480;
    }

    @TargetApi(3)
    public static int getStatusBarHeight(Activity context) {
        Rect rect = new Rect();

        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The top of the window's visible display frame sits just below the status bar, so its y
        // coordinate serves as the bar's height.
        return rect.top;
    }
    
    /***
     * Generates a unique view id within this application lifecycle.
     */
    public static int generateViewId() {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		return generateViewIdApi17();
    	} else {
            // API < 17, use own implementation atomic incremented integer
            for (;;) {
                // the base value is 1 so the view ID is never 0
                int result = nextViewId.get();

                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                // When the counter holds 0x00FFFFFF, that value is returned and the counter resets
                // to 1, so 0 is never handed out.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.

                // If another thread changed the counter after the read, the compare-and-set fails
                // and the loop retries with the fresh value, so two callers never get the same id
                // between rollovers.
                if (nextViewId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
    	}
    }
    
    @TargetApi(17)
    static int generateViewIdApi17() {
    	return View.generateViewId();
    }

    /**
     * A candidate link is kept only if some activity matches it with MATCH_DEFAULT_ONLY. The
     * method returns null when neither link matches and getLaunchIntentForPackage finds nothing
     * for appNativeId.
     */
    @TargetApi(3)
    private static Intent resolveTargetIntent(Context context, Target target) {
        PackageManager pm = context.getPackageManager();
        Intent intent;

        if (!TextUtils.isEmpty(target.invokeLink)) {
            // preferred invocation
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(target.invokeLink));

            if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                return intent;
            }
        }

        if (!TextUtils.isEmpty(target.link)) {
            // fall back to the plain link
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(target.link));

            if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                return intent;
            }
        }

        // otherwise launch the installed app, if any
        return pm.getLaunchIntentForPackage(target.appNativeId);
    }

    /**
     * Starts the activity in the caller's task. From a non-Activity context, use
     * openTargetWithFlags with newTask true, since Android requires FLAG_ACTIVITY_NEW_TASK there.
     */
    public static void openTarget(Context context, Target target, boolean parentalGate) {
        openTargetWithFlags(context, target, parentalGate, false);
    }

    public static void openTargetWithFlags(Context context, Target target, boolean parentalGate, boolean newTask) {
		Intent intent = resolveTargetIntent(context, target);
		
		if (intent == null) {
            // With parental gating on, context must be an Activity because it is cast directly.
            // The PIN dialog receives the target, and nothing is launched here.
            if (parentalGate) {
                Activity activity = ((Activity)context);

                // Devices before Honeycomb lack the framework fragment manager, so they get the
                // plain dialog.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    PinDialog.create(activity, target).show();
                } else {
                    PinDialogFragment.newInstance(target).show(
                            activity.getFragmentManager(), "parental_gate_dialog");
                }

                return;
            }

			intent = new Intent(Intent.ACTION_VIEW);

			String link = "market://details?id=" + target.appNativeId;

            if (!TextUtils.isEmpty(target.referrer)) {
                link += "&referrer=" + target.referrer;
            }

			Logger.log("Launching Play Store with link: " + link);
			intent.setData(Uri.parse(link));
		}

        // If no activity handles the final intent, for example no store app for market links, the
        // method returns without launching anything.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    /**
     * This reports only whether resolveTargetIntent found an intent. A target that openTarget
     * would send to the market link still yields false here.
     */
    public static boolean canOpenTarget(Context context, Target target) {
        Intent intent = resolveTargetIntent(context, target);

        return intent != null;
    }

    /***
     * Creates a rounded rectangle with the given corner radius.
     */
    public static GradientDrawable createRoundedDrawable(int color, float roundness) {
        // GradientDrawable expects eight radii, an x and y pair for each corner in top-left,
        // top-right, bottom-right, bottom-left order. So one roundness is repeated eight times.
        return createGradientDrawable(color, new float[]{ roundness, roundness,
                roundness, roundness, roundness, roundness, roundness, roundness,
            });
    }

    /***
     * Create a GradientDrawable with specified float[] corner radii.
     */
    public static GradientDrawable createGradientDrawable(int color, float[] corners) {
        GradientDrawable background = new GradientDrawable();

        background.setColor(color);
        background.setCornerRadii(corners);

        return background;
    }

	public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// The newer method exists from API 16. Each branch sits in its own method so that method
		// is called only on devices that have it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			removeLayoutListenerJb16(view.getViewTreeObserver(), listener);
		} else {
			removeLayoutListenerLegacy(view.getViewTreeObserver(), listener);
		}
	}

	@TargetApi(16)
	private static void removeLayoutListenerJb16(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
		vto.removeOnGlobalLayoutListener(listener);
	}
	
	@SuppressWarnings("deprecation")
	private static void removeLayoutListenerLegacy(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
		vto.removeGlobalOnLayoutListener(listener);
	}

    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundApi16(view, background);
        } else {
            setBackgroundLegacy(view, background);
        }
    }

    @TargetApi(16)
    private static void setBackgroundApi16(View view, Drawable background) {
        view.setBackground(background);
    }

    @SuppressWarnings("deprecation")
    private static void setBackgroundLegacy(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }

    /**
     * Checks if two pairs of (x, y) are within a reasonable tolerance.
     * @return true if the coordinates are within a reasonable tolerance.
     */
    public static boolean isWithinTolerance(float x1, float x2, float y1, float y2,
                                            float tolerance) {
        // Each axis is tested separately, so this checks a square box, not a distance. With
        // tolerance 3, (0,0) and (3,3) pass although they are about 4.24 apart. A difference
        // exactly equal to tolerance still passes.
        float diffx = Math.abs(x1 - x2);
        float diffy = Math.abs(y1 - y2);

        if (diffx > tolerance) {
            return false;
        } else if (diffy > tolerance) {
            return false;
        } else {
            return true;
        }
    }
    
    /***
     * Retrieves the width and height of the default display
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getSize exists from API 13. Older devices read width and height through the
        // deprecated separate getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return getDisplaySizeApi13(display);
        } else {
            return getDisplaySizeLegacy(display);
        }
    }
    
    @TargetApi (13)
    static int[] getDisplaySizeApi13(Display display) {
    	Point size = new Point();
    	
    	display.getSize(size);
    	return new int[] { size.x, size.y };
    }
    
    @TargetApi(12)
    static int[] getDisplaySizeLegacy(Display display) {
    	return new int[] { display.getWidth(), display.getHeight() };
    }
}
