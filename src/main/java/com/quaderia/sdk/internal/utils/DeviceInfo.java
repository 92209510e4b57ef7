package com.quaderia.sdk.internal.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Class with several utility methods to gather information about the device.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class DeviceInfo {
    /**
     * Single shared instance. Its cached fields are filled on first use and never cleared.
     */
    static DeviceInfo instance = new DeviceInfo();

    protected DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    static DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
    /**
     * Shows density with at most one decimal; 1.5 gives "1.5" and 2.0 gives "2".
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0.#", formatSymbols);

    String userAgent = null;

    String deviceId = null;
    
    Boolean rooted = null;

    /**
     * Returns whether an active network connection is present and background
     * data is allowed.
     * 
     * @param context
     *            the context, for example the activity
     * @return whether a usable network connection is available
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public boolean hasNetworkConnection(final Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isConnected()) {
            return connManager.getBackgroundDataSetting();
        }
        return false;
    }
    
    /**
     * Gets a hashed id built from the android id and the device serial number.
     * 
     * @return the hashed id
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String getDeviceId(final Context context) {
        // Computed once; later calls ignore the context passed in. A null android id is
        // concatenated as the text "null".
        if (deviceId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = ActivityUtils.hash(androidId + android.os.Build.SERIAL);
        }
        return deviceId;
    }
    
    public boolean isRooted() {
    	// The root checks can start an external process, so the result is cached for the life of
    	// this instance.
    	if (rooted == null) {
    		rooted = EnvironmentChecker.isCompromised();
    	}
    	return rooted;
    }

    /**
     * Provides a user agent String of the form platform=android;
     * class=small|normal|large|xlarge; api=sdk version/release; vendor=manufacturer;
     * model=DEVICE/MODEL; screen=density/widthxheight; framework=framework
     * 
     * @return a String describing the device and operating system
     */
    public String getUserAgent(final Context context, String framework) {
        // Built once; later calls return the cached string even when framework differs.
        if (userAgent != null) {
            return userAgent;
        } else {
            StringBuilder result = new StringBuilder(400);
            result.append("platform=android; ");
            // Keeps only the size bits of screenLayout. Undefined stays "unknown"; any other value
            // becomes, for example, "unknown-5".
            int metricsLayoutSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            String metricsClass = "unknown";

            switch (metricsLayoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                metricsClass = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                metricsClass = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                metricsClass = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                metricsClass = "xlarge";
                break;
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                break;
            default:
                metricsClass = "unknown-" + metricsLayoutSize;
                break;
            }

            result.append(String.format("class=%s; ", metricsClass));

            result.append(String.format("api=%d/%s; ", Build.VERSION.SDK_INT,
                    Build.VERSION.RELEASE));

            // Lowercased with Locale.US so the result does not depend on the device language.
            String vendor = android.os.Build.MANUFACTURER == null ? "unknown"
                    : android.os.Build.MANUFACTURER
                            .toLowerCase(Locale.US);
            result.append(String.format("vendor=%s; ", vendor));

            String device = "unknown";
            if (android.os.Build.DEVICE != null) {
                device = android.os.Build.DEVICE;
            }
            String model = "unknown";
            if (android.os.Build.MODEL != null) {
                model = android.os.Build.MODEL;
            }
            result.append(String.format("model=%s/%s; ", device, model));

            // Use the display metrics for the density, to get the dp to pixel
            // conversion factor.
            float density = context.getResources().getDisplayMetrics().density;

            // Reported as portrait, so width is always the shorter side; for example, 1920x1080
            // becomes 1080x1920.
            ScreenSize screenSize = getScreenSize(context);
            // Order correctly if the device is in landscape or portrait mode.
            if (screenSize.width > screenSize.height) {
                // width is the largest, so we must switch!
                int temp = screenSize.height;
                screenSize.height = screenSize.width;
                screenSize.width = temp;
            }
            // For example, "screen=2/1080x1920; " for density 2.0.
            result.append(String.format("screen=%s/%dx%d; ",
                    decimalFormat.format(density), screenSize.width,
                    screenSize.height));
            
            result.append(String.format("framework=%s", framework));

            userAgent = result.toString();

            return userAgent;
        }
    }

    /**
     * Obtains the screen size, using the proper methods for the Android SDK
     * level.
     * 
     * @param context
     *            the context, for example the activity
     * @return screen width and height in pixels of
     *         {@link com.quaderia.sdk.internal.utils.ScreenSize}
     */
    public ScreenSize getScreenSize(final Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Below API 13 uses display metrics, API 13 to 16 uses getRectSize, and API 17 and above
        // uses getRealSize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return getScreenSizeLegacy(display);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getRealScreenSize(display);
            } else {
                return getScreenSizeRect(display);
            }
        }
    }

    /**
     * Returns the smallest screen width in dp, taken from the configuration
     * where available, else computed from the screen size.
     * 
     * @param context
     *            the context, for example the activity
     * @return the smallest screen size in dp
     */
    public int getSmallestScreenWidthDp(final Context context) {
        // 0 means not determined and triggers the computed fallback.
        int smallestWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            smallestWidth = getConfigSmallestScreenWidthDp(context);
        }
        if (smallestWidth == 0) {
            // Not supported, or didn't work.
            ScreenSize screenSize = getScreenSize(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Shorter side in pixels divided by density, truncated; 1080 px at 2.625 gives 411 dp.
            smallestWidth = (int) (Math.min(screenSize.width,
                    screenSize.height) / density);
        }
        return smallestWidth;
    }

    /**
     * Called only behind the API 13 check, because the field does not exist earlier.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private int getConfigSmallestScreenWidthDp(final Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
    
    /**
     * Retrieve the CPU_ABI property.
     * 
     * @return the cpu abi
     */
    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * Gets the screen size using the display metrics.
     * 
     * @param display
     *            the {@link Display} for which to find the resolution.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private ScreenSize getScreenSizeLegacy(final Display display) {
        ScreenSize result = new ScreenSize();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        result.width = metrics.widthPixels;
        result.height = metrics.heightPixels;
        return result;
    }

    /**
     * Gets the screen size using the display's rect size.
     * 
     * @param display
     *            the {@link Display} for which to find the resolution.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private ScreenSize getScreenSizeRect(final Display display) {
        ScreenSize result = new ScreenSize();
        Rect rect = new Rect();
        display.getRectSize(rect);
        result.width = rect.width();
        result.height = rect.height();
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private ScreenSize getRealScreenSize(final Display display) {
        ScreenSize result = new ScreenSize();
        Point point = new Point();
        display.getRealSize(point);
        result.width = point.x;
        result.height = point.y;
        return result;
    }
}
