package com.quaderia.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaderia.sdk.DockResult;
import com.quaderia.sdk.SDKNotInitializedException;
import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.events.SessionAvailableEvent;
import com.quaderia.sdk.internal.events.SdkInitializedEvent;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.events.LabelEvent;
import com.quaderia.sdk.internal.events.PauseEvent;
import com.quaderia.sdk.internal.events.SessionUnavailableEvent;
import com.quaderia.sdk.internal.events.SdkInitFailedEvent;
import com.quaderia.sdk.internal.events.PromotionOpenedEvent;
import com.quaderia.sdk.internal.dock.DockManager;
import com.quaderia.sdk.internal.dock.PromotionDock;
import com.quaderia.sdk.internal.promo.BreakpointCache;
import com.quaderia.sdk.internal.promo.PromotionManager;
import com.quaderia.sdk.internal.push.PushRegistrar;
import com.quaderia.sdk.internal.utils.ActivityUtils;
import com.quaderia.sdk.internal.utils.CrashReporter;
import com.quaderia.sdk.internal.utils.NetworkChecker;
import com.quaderia.sdk.internal.utils.XplodeLogger;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.internal.utils.task.CacheCleanupTask;
import com.quaderia.sdk.internal.utils.task.TrackEventTask;
import com.nostra13.universalimageloader.utils.L;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the main class to connect Android apps with the platform.
 */
public class XplodeSdk {

    /**
     * Every check or change of instance goes through lock. Java locks are reentrant, so
     * getInstance can call initializeWithFramework while holding it.
     */
    static final Object lock = new Object();
    static volatile XplodeSdk instance = null;
    static boolean autoShowEnabled = true;
    static Context appContext;
    static WeakReference<Activity> currentActivity;

    AtomicBoolean sessionOpen;

    static PromotionManager promotionManager = new PromotionManager();
    static DockManager dockManager = new DockManager();
    static PushRegistrar pushRegistrar = new PushRegistrar();
    static CrashReporter crashReporter = new CrashReporter();

    private boolean promotionOpen;

    static NetworkChecker networkChecker = new NetworkChecker();

    static SessionManager sessionManager = new SessionManager();

    // Event handling
    static ListenerHub listenerHub = new ListenerHub();

    static String pendingDockName;

    private Map<String, Boolean> activityPresence;

    private XplodeSdk(Context context, String handle, String secret, String framework) {

        // Keeps the application context rather than the given one, so the static field never holds
        // an Activity alive.
        appContext = context.getApplicationContext();
        sessionOpen = new AtomicBoolean(false);
        promotionOpen = false;
        activityPresence = new HashMap<String, Boolean>();

        // Captures whatever default uncaught exception handler is installed when the instance is
        // built.
        crashReporter.setDelegate(Thread.getDefaultUncaughtExceptionHandler());

        EventBusHolder.getBus().register(this);

        // Initialization continues asynchronously, so the instance exists before any session does.
        BackgroundExecutor.getInstance().execute(new SdkInitTask(this, context, handle, secret, framework));
    }

    private static void setupLogging() {

        Timber.uprootAll();
        L.enableLogging();

        Timber.plant(new Timber.DebugTree());
    }

    static {
        Timber.plant(new XplodeLogger());
        L.disableLogging();
        setupLogging();
    }

    public static void initialize(Context context, String handle, String secret) {

        initializeWithFramework(context, handle, secret, "native", true);
    }

    public static XplodeSdk initializeWithFramework(Context context, String handle, String secret, String framework, boolean init) {

        // Any framework other than unity, corona or air is recorded as "native".
        if ("unity".equals(framework) || "corona".equals(framework) || "air".equals(framework)) {

        } else {

            framework = "native";
        }

        // The activity is remembered even if the credentials check below then throws.
        if (context instanceof Activity) {

            currentActivity = new WeakReference<Activity>((Activity) context);
        }


        XplodeSdk result = null;

        synchronized (lock) {

            if (handle == null || handle.length() == 0 || secret == null || secret.length() == 0) {

                throw new SDKNotInitializedException("AppHandle and Secret must not be EMPTY!");
            } else {

                SharedPreferences pref = PreferencesHolder.getPreferences(context);
                // Credentials are stored on every valid call, so a later call overwrites earlier
                // values even when the instance already exists.
                pref.edit().putString("handle", handle).putString("secret", secret).putString("framework", framework).apply();

                // Only the first successful call returns the new instance; later calls return
                // null. When init is true and the session is already open, those later calls
                // re-send SdkInitializedEvent with the current session so listeners hear about it
                // again.
                if (instance != null) {

                    if (init && instance.sessionOpen.get()) {
                        EventBusHolder.getBus().post(new SdkInitializedEvent(sessionManager.getSession()));
                    }
                } else {
                    result = instance = new XplodeSdk(context, handle, secret, framework);
                }
            }
        }

        return result;
    }

    /**
     * Retrieves the SDK instance, initializing it from the stored settings if
     * necessary.
     *
     * @param context a valid Android context
     * @return the SDK instance
     */
    public static XplodeSdk getInstance(Context context) {

        synchronized (lock) {

            if (instance == null) {

                SharedPreferences pref = PreferencesHolder.getPreferences(context);
                // Empty defaults mean that with nothing stored, the credentials check throws
                // SDKNotInitializedException. Passing false stops the re-send of SdkInitializedEvent.
                String handle = pref.getString("handle", "");
                String secret = pref.getString("secret", "");
                String framework = pref.getString("framework", "");

                return initializeWithFramework(context, handle, secret, framework, false);
            } else {

                return instance;
            }
        }
    }

    /**
     * This method ensures that the SDK is initialized by throwing a
     * <code>SDKNotInitializedException</code> if the SDK wasn't initialized
     * before this method is called. If no exception is thrown, the SDK is
     * guaranteed to be initialized.
     */
    public static XplodeSdk requireInstance() {

        synchronized (lock) {

            if (instance == null) {

                throw new SDKNotInitializedException("SDK has not been initialized! Call initialize() before use.");
            }
        }

        return instance;
    }

    /**
     * Returns if the SDK has been initialized yet or not.
     *
     * @return true if the SDK is initialized, otherwise false
     */
    public static boolean isInitialized() {

        // sessionOpen is set by both sessionAvailable and sessionUnavailable, so this becomes true
        // after either outcome, not just after success.
        synchronized (lock) {

            return instance != null && instance.sessionOpen.get();
        }
    }

    /**
     * Used to track custom events.
     * @param event  Name of the event tracked
     */
    public static void trackEvent(String event, boolean flag) {
        BackgroundExecutor.getInstance().execute(new TrackEventTask(appContext, event, flag));
    }

    /**
     * Shows the promotion for the given breakpoint, or for the default
     * breakpoint if none is given.
     */
    public void showPromotion(Activity activity, String breakpoint) {

        // A null or empty breakpoint becomes "_default".
        if (TextUtils.isEmpty(breakpoint)) {
            breakpoint = "_default";
        }

        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        listenerHub.showRequested(breakpoint);
        promotionManager.showPromotion(activity, breakpoint);
    }

    /**
     * Drops a show that is not on screen yet; a promotion already shown stays.
     */
    public void cancelShowPromotion() {
        listenerHub.cancelShow();
    }

    /**
     * This method allows the Dock to be closed programmatically.
     */

    public void requestDockClose() {
        EventBusHolder.getBus().post(new PauseEvent());
    }

    public void setupPromotionDock(Activity activity, String breakpoint, boolean top, int dockSize) {

        // An invalid name is reported as a KeyedEvent with INVALID_CHARACTERS instead of throwing.
        // ListenerHub turns that into onPromotionPresentFailed, and the activity is not checked on
        // this path.
        if (!PromotionManager.isValidBreakpointName(breakpoint)) {
            Timber.w("Tried to setup promotion dock for invalid breakpoint name: " + breakpoint);
            EventBusHolder.getBus().post(new KeyedEvent(String.valueOf(breakpoint), DockResult.INVALID_CHARACTERS));
        } else {
            if (activity == null) {
                throw new IllegalArgumentException("Activity argument must not be null!");
            }

            BackgroundExecutor.getInstance().postToMain(new ActivityTouchSetupTask(this, breakpoint, activity, top, dockSize));
        }
    }


    public void prepareActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        BackgroundExecutor.getInstance().postToMain(new ActivityStopTask(this, activity));
    }

    public void onActivityResultPending(Activity activity, int requestCode) {

        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        BackgroundExecutor.getInstance().postToMain(new ActivityStartTask(this, activity, requestCode));
    }

    public void onActivityResultReady(Activity activity, int requestCode) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        BackgroundExecutor.getInstance().postToMain(new ActivityResumeTask(this, activity, requestCode));
    }


    public void releaseActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }
        BackgroundExecutor.getInstance().postToMain(new ActivityDestroyTask(this, activity));
    }

    public boolean isPromotionAvailable(String breakpoint) {
        // A null breakpoint gives false without consulting the cache.
        return breakpoint != null && BreakpointCache.getInstance().breakpointExists(appContext, breakpoint);

    }

    public boolean isPromotionOpen() {

        return promotionOpen;
    }

    public boolean isActivityRegistered(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        PromotionDock dock = dockManager.getDock(activity);

        // True only when the activity has a dock and that dock is hidden. An untracked activity
        // gives false.
        return dock != null && dock.isHidden();
    }

    public boolean isActivityTracked(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        return dockManager.hasDock(activity);
    }

    // ============ PROPERTIES mapped to the singleton ========================= //


    public static Context getContext() {

        return appContext;
    }

    public static void setContext(Context appContext) {

        XplodeSdk.appContext = appContext;
    }

    public static void setPendingDockName(String pendingDockName) {

        XplodeSdk.pendingDockName = pendingDockName;
    }

    public PromotionManager getPromotionManager() {

        return promotionManager;
    }

    public SessionManager getSessionManager() {

        return sessionManager;
    }

    public ListenerHub getListenerHub() {

        return listenerHub;
    }

    public DockManager getDockManager() {

        return dockManager;
    }

    public PushRegistrar getPushRegistrar() {

        return pushRegistrar;
    }


    // ============ SERVICE EVENT HANDLERS ===================================== //

    /**
     * Received when a good session data is available
     */
    @Subscribe
    public void sessionAvailable(SessionAvailableEvent event) {

        // getAndSet makes sure SdkInitializedEvent is sent at most once. It shares this flag with
        // sessionUnavailable, so whichever arrives first decides the outcome.
        if (!sessionOpen.getAndSet(true)) {
            EventBusHolder.getBus().post(new SdkInitializedEvent(event.getSession()));
        }

        SharedPreferences pref = PreferencesHolder.getPreferences(appContext);

        boolean flushCache = pref.getBoolean("cache_flush", false);
        boolean cacheBreakpoints = pref.getBoolean("cache_breakpoints", true);

        if (flushCache) {

            // The flag is cleared before the flush task starts, so one server request causes one
            // flush. A flush also forces full caching below.
            pref.edit().putBoolean("cache_flush", false).putBoolean("cache_breakpoints", true).apply();

            BackgroundExecutor.getInstance().execute(new CacheCleanupTask(appContext));
            cacheBreakpoints = true;
        }

        if (XplodeSdk.autoShowEnabled) {

            preloadPromotions(appContext, promotionManager, cacheBreakpoints);
        }
    }

    void preloadPromotions(Context context, PromotionManager promotionManager, boolean cacheBreakpoints) {

        // Full caching passes a null map. Otherwise only the breakpoints that
        // clearExpiredBreakpoints removed as expired are cached again, each with the value 1.
        if (cacheBreakpoints) {

            promotionManager.cachePromotions(context, null);
        } else {

            BreakpointCache bpCache = BreakpointCache.getInstance();

            List<String> breakpoints = bpCache.clearExpiredBreakpoints(context, bpCache.listBreakpoints(context));

            // If none expired, nothing is cached.
            if (breakpoints.size() > 0) {
                Map<String, Integer> orderPerBP = new HashMap<String, Integer>();

                for (String breakpoint : breakpoints) {
                    orderPerBP.put(breakpoint, 1);
                }

                promotionManager.cachePromotions(context, orderPerBP);
            }
        }
    }

    /**
     * Received when the SDK is not in positive state
     */
    @Subscribe
    public void sessionUnavailable(SessionUnavailableEvent event) {

        // SdkInitFailedEvent reaches listeners as onSDKInitialized(false).
        if (!sessionOpen.getAndSet(true)) {
            EventBusHolder.getBus().post(new SdkInitFailedEvent());
        }
    }

    /**
     * Marks a promotion as open.
     */
    @Subscribe
    public void promotionOpen(PromotionOpenedEvent event) {

        this.promotionOpen = true;
    }
    @Subscribe
    public void promotionClose(LabelEvent event) {

        this.promotionOpen = false;
    }

    public static void addListener(XplodeListener listener) {

        listenerHub.addListener(listener);
    }


    public static void removeListener(XplodeListener listener) {

        listenerHub.removeListener(listener);
    }

    /**
     * The orientation PromotionActivity is held in: 0 follows the device, 2 is landscape, any other portrait.
     */
    public int getOrientation() {

        return 0;
    }

    public int getRequestCode() {

        return requestCode;
    }

    public void setRequestCode(int requestCode) {

        this.requestCode = requestCode;
    }

    private int requestCode = 0;

    public void onActivityResumed(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        AnalyticsEvents.init(activity);
        AnalyticsEvents.startSession(activity);

        activityPresence.put(ActivityUtils.getActivityKey(activity), true);

        // A pending dock is shown once, on the next resumed activity, and then cleared.
        if (pendingDockName != null) {
            showPromotion(activity, pendingDockName);
            pendingDockName = null;
        }
    }

    public void onActivityPaused(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("Activity argument must not be null!");
        }

        AnalyticsEvents.init(activity);
        AnalyticsEvents.endSession(activity);

        // Entries are keyed by getActivityKey and are only ever marked false, never removed.
        activityPresence.put(ActivityUtils.getActivityKey(activity), false);
    }

    /**
     * Returns true if activities have been seen and none of them is visible
     * at the moment.
     */
    public boolean hasNoActivePresence() {

        // With no activities seen yet, the result is false, not true.
        if (activityPresence.isEmpty()) {
            return false;
        }

        for (Boolean visible : activityPresence.values()) {
            if (visible) {
                return false;
            }
        }

        return true;
    }

    public void logEvent(String event) {
        AnalyticsEvents.trackPurchase(event);
    }

    public static void setAutoShowEnabled(boolean autoShowEnabled) {
        XplodeSdk.autoShowEnabled = autoShowEnabled;
    }

    public static NetworkChecker getNetworkChecker() {
        return networkChecker;
    }
}
