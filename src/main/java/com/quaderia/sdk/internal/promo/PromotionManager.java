/*
 * Coordinates promotion display, cache reloads and video downloads for named breakpoints. Public
 * calls validate input and hand work to small Runnable tasks on BackgroundExecutor; those tasks
 * call back into the package-private helpers here, and view work is posted to the main thread. The
 * shared requests map records loads and downloads in flight so duplicates are not started. The
 * @Subscribe handlers remove entries from that map when loads finish or fail. Presentation reads
 * breakpoints from BreakpointCache, and presenting can queue a background reload through
 * cachePromotions.
 */
package com.quaderia.sdk.internal.promo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;

import com.quaderia.sdk.DockResult;
import com.squareup.otto.Subscribe;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.analytics.AnalyticsEvents;
import com.quaderia.sdk.internal.events.BreakpointLoaded;
import com.quaderia.sdk.internal.events.ConfigParams;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.events.MediaErrorEvent;
import com.quaderia.sdk.internal.events.MessageEvent;
import com.quaderia.sdk.internal.events.PromotionBreakpointsLoaded;
import com.quaderia.sdk.internal.events.PromotionErrorEvent;
import com.quaderia.sdk.internal.events.ResponseEvent;
import com.quaderia.sdk.internal.events.TitleEvent;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.network.requests.MultiPromotionLoadTask;
import com.quaderia.sdk.internal.network.requests.PromotionLoadTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.promo.model.properties.BreakpointSettings;
import com.quaderia.sdk.internal.promo.model.properties.PromotionVideo;
import com.quaderia.sdk.internal.utils.RandomSource;
import com.quaderia.sdk.internal.utils.ServerUrls;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.internal.utils.task.DownloadRunnable;

import logging.core.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(5)
public class PromotionManager {
    /**
     * Holds pending work keyed by cache key, batched-load key or media URL. Entries are added when
     * loads or downloads start and removed by the bus handlers below. The map is touched from both
     * background tasks and bus callbacks.
     */
    protected Map<String, NetworkRequest> requests = new ConcurrentHashMap<String, NetworkRequest>();

    public PromotionManager() {
        // Registration is what makes the @Subscribe methods below receive events.
        EventBusHolder.getBus().register(this);
    }

    public static boolean isValidBreakpointName(String breakpointName) {
        // Accepts only letters, digits, underscore, hyphen and colon. For example, "level_2:end"
        // passes, while "level 2" and null fail.
        return breakpointName != null && breakpointName.matches("^[a-zA-Z0-9]*[_\\-a-zA-Z0-9\\:]*$");
    }

    public void showPromotion(Activity activity, String breakpointName) {
        if (!isValidBreakpointName(breakpointName)) {
            Logger.warn("Tried to show promotion for invalid breakpoint name: " + breakpointName);
            // Invalid names are reported through the bus with INVALID_CHARACTERS rather than by
            // throwing.
            EventBusHolder.getBus().post(new KeyedEvent(breakpointName, DockResult.INVALID_CHARACTERS));
        } else {
            BackgroundExecutor.getInstance().execute(new PresentBreakpointTask(this, breakpointName, activity));
        }
    }

    /**
     * Every breakpoint found is marked shown as a side effect of the lookup, including lookups
     * made only to test fallbacks.
     */
    Breakpoint findBreakpoint(Activity activity, String breakpointName) {
        BreakpointCache breakpointCache = BreakpointCache.getInstance();
        Breakpoint breakpoint = breakpointCache.loadBreakpoint(activity, breakpointName);
        if (breakpoint != null) {
            breakpoint.setShown(true);
        } else {
            breakpoint = null;
        }
        return breakpoint;
    }

    public void loadRecommendedApps(Activity activity, String breakpointName, RecommendedAppsPromotion promotion) {
        // The next page follows the count already loaded; with a count of 2, the request asks for
        // page 3.
        int pageNumber = promotion.getCount() + 1;
        String promoUrl = ServerUrls.getInstance().buildPromotionUrl(breakpointName, pageNumber, promotion.getCursor(), 2);
        PromotionLoadTask request = new PromotionLoadTask(promoUrl, pageNumber, activity, breakpointName);
        scheduleRequest(activity, request);
    }

    void scheduleRequest(Activity activity, PromotionLoadTask request) {
        // The MessageEvent goes out on the calling thread before the load is scheduled. The
        // activity is wrapped weakly so a queued task does not keep it alive.
        EventBusHolder.getBus().post(new MessageEvent(request.getBreakpointKey()));
        WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        BackgroundExecutor.getInstance().execute(new PromotionLoadScheduleTask(this, activityRef, request));
    }

    /**
     * Checks run in a fixed order and only the last branch presents. A frequency skip posts no
     * result event and only ends the pending show; every other refusal posts a KeyedEvent with its
     * reason.
     */
    void presentBreakpoint(Activity activity, Breakpoint breakpoint, boolean showImmediately) {
        BreakpointSettings settings = breakpoint.getSettings();
        // A fresh RandomSource is used for each call, and showImmediately bypasses the sampling.
        if (settings != null && isSkippedByFrequency(settings.getFrequency(), new RandomSource(), showImmediately)) {
            XplodeSdk.requireInstance().getListenerHub().dropPendingShow(breakpoint.getName());
        } else if (XplodeSdk.requireInstance().isPromotionOpen()) {
            Logger.debug("Ignoring presentation of promotion " + breakpoint.getName() + " - another promotion is displayed.");
            EventBusHolder.getBus().post(new KeyedEvent(breakpoint.getName(), DockResult.ALREADY_VISIBLE));
        } else if (XplodeSdk.requireInstance().hasNoActivePresence()) {
            Logger.debug("Ignoring presentation of promotion " + breakpoint.getName() + " - all activities have been paused.");
            EventBusHolder.getBus().post(new KeyedEvent(breakpoint.getName(), DockResult.ALL_ACTIVITIES_PAUSED));
        } else if (breakpoint.getPromotion() == null) {
            Logger.info("No promotion for breakpoint [" + breakpoint.getName() + "]");
            trackNoPromotion(breakpoint, "no_promotion");
            EventBusHolder.getBus().post(new KeyedEvent(breakpoint.getName(), DockResult.NO_PROMOTION));
        } else {
            // The show is posted to the main thread, and the reload is queued right after without
            // waiting for the show to finish.
            BackgroundExecutor.getInstance().postToMain(new BreakpointShowTask(this, breakpoint, activity));
            queueBreakpointCache(activity, breakpoint.getName(), settings, showImmediately);
        }
    }

    public void dismissPromotion(Activity activity, String breakpointName) {
        BackgroundExecutor.getInstance().execute(new DockLoadTask(this, activity, breakpointName));
    }

    void presentDockPromotion(Breakpoint breakpoint, Activity activity) {
        final boolean showImmediately = false;
        // When the frequency check skips a dock promotion, nothing is posted and no result event
        // is sent.
        if (breakpoint.getSettings() != null && isSkippedByFrequency(breakpoint.getSettings().getFrequency(), new RandomSource(), showImmediately)) {
        } else {
            WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
            BackgroundExecutor.getInstance().postToMain(new ActivityPromotionTask(this, activityRef, breakpoint));
        }
    }

    public void showDockPromotion(Activity activity, String breakpointName) {
        // A null map means the fallback lookup records no names to reload.
        Breakpoint breakpoint = findBreakpointWithFallback(activity, breakpointName, null);
        if (breakpoint == null) {
            Logger.debug("No cached promotion when calling show promotion dock promotion!");
        } else {
            // With showImmediately true, presentBreakpoint skips frequency sampling and queues the
            // reload with the value 4 rather than 1.
            final boolean showImmediately = true;
            presentBreakpoint(activity, breakpoint, showImmediately);
        }
    }

    public void reportPresentation(Breakpoint breakpoint, long presentedTime, Set<String> shownIds) {
        BackgroundExecutor.getInstance().execute(new PresentReportTask(this, breakpoint, presentedTime, shownIds));
    }

    public void reportMediaPresentation(Breakpoint breakpoint, long presentedTime, boolean videoPresented) {
        BackgroundExecutor.getInstance().execute(new MediaPresentReportTask(this, breakpoint, presentedTime, videoPresented));
    }

    public void reportClick(Breakpoint breakpoint, long presentedTime, boolean installed, String tracking) {
        // Each click report first posts a TitleEvent for the breakpoint on the calling thread,
        // then sends the report in the background.
        EventBusHolder.getBus().post(new TitleEvent(breakpoint.getName()));
        BackgroundExecutor.getInstance().execute(new ClickReportTask(this, breakpoint, presentedTime, installed, tracking));
    }

    public void reportClick(Breakpoint breakpoint, long presentedTime, boolean installed, String tracking, int position) {
        EventBusHolder.getBus().post(new TitleEvent(breakpoint.getName()));
        BackgroundExecutor.getInstance().execute(new PositionClickReportTask(this, breakpoint, presentedTime, installed, tracking, position));
    }

    public void reportMediaClick(Breakpoint breakpoint, long presentedTime, boolean installed, String tracking, boolean videoPresented) {
        EventBusHolder.getBus().post(new TitleEvent(breakpoint.getName()));
        BackgroundExecutor.getInstance().execute(new MediaClickReportTask(this, breakpoint, presentedTime, installed, tracking, videoPresented));
    }

    public void requestRecommendedAppsBadge(Set<String> trackingIds) {
        BackgroundExecutor.getInstance().execute(new RecommendedAppsBadgeTask(this, trackingIds));
    }

    void presentDock(Activity activity, Breakpoint breakpoint) {
        // Dock updates go to the main thread instead of the background executor.
        BackgroundExecutor.getInstance().postToMain(new DockPresentTask(this, activity, breakpoint));
    }

    public void cachePromotions(Context context, Map<String, Integer> breakpointNames) {
        // Filtering against pending loads happens later, inside CachePromotionsTask.
        BackgroundExecutor.getInstance().execute(new CachePromotionsTask(this, breakpointNames, context));
    }

    void queueBreakpointCache(Activity activity, String breakpoint, BreakpointSettings settings, boolean immediate) {
        Map<String,Integer> load = new HashMap<String, Integer>();
        // With content-hash matching on, the reload also gathers every cached breakpoint that has
        // the same hash and both reload flags set, plus any cached breakpoint without readable
        // settings.
        if (settings != null && settings.isCheckForContentHashMatchOnPresent()) {
            // if breakpoint or other promotions that match same content hash are requested reload
            load = findBreakpointsByTracking(activity, settings.getHash());
        }
        // Example: with settings present, hash matching off and reloadOnPresent false, load stays
        // empty and nothing is fetched. Null settings always reload.
        if (load.size() > 0 || settings == null || settings.isReloadOnPresent()) {
            // The presented breakpoint is added last, overwriting any value the hash search gave
            // it.
            load.put(breakpoint, immediate ? 4 : 1);
            cachePromotions(activity, load);
        }
    }

    Map<String, Integer> findBreakpointsByTracking(Activity activity, String tracking) {
        BreakpointCache breakpointCache = BreakpointCache.getInstance();
        Map<String,Integer> load = new HashMap<String, Integer>();
        // Listed breakpoints that fail to load or have no settings are always added for reload.
        for (String breakpointName : breakpointCache.listBreakpoints(activity)) {
            Breakpoint breakpoint = breakpointCache.loadBreakpoint(activity, breakpointName);
            if (breakpoint == null) {
                load.put(breakpointName, 1);
            } else {
                BreakpointSettings settings = breakpoint.getSettings();
                if (settings == null) {
                    load.put(breakpointName, 1);
                } else if (settings.isCheckForContentHashMatchOnPresent() && settings.isReloadOnPresent() &&
                        settings.getHash().equalsIgnoreCase(tracking)) {
                    // A match needs both flags set on that breakpoint and a hash equal to the
                    // tracking value, ignoring case.
                    load.put(breakpointName, 1);
                }
            }
        }
        return load;
    }

    boolean cacheMediaPromotion(Context context, String breakpointName, Promotion promotion) {
        BreakpointCache breakpointCache = BreakpointCache.getInstance();
        // Images are cached every time; the return value reports only whether a video download was
        // started.
        breakpointCache.cachePromotionImages(context, promotion);
        return queueVideoDownload(context, breakpointName, promotion);
    }

    // true when the frequency check says this presentation should be skipped
    boolean isSkippedByFrequency(float frequency, RandomSource rand, boolean showImmediately) {
        // Example: frequency 0.25 with a draw of 0.6 skips, and a draw of 0.1 shows. With
        // frequency 1.0 or showImmediately true, no draw is taken and nothing is skipped.
        return frequency != 1.0f && !showImmediately && rand.nextDouble() > frequency;
    }

    // if promotion not found or not list promotion try default, then grid promotion
    Breakpoint findBreakpointWithFallback(Activity activity, String breakpointName, Map<String, Integer> breakpointsToCache) {
        // Example: if "shop" is not cached, shop=1 is recorded and "_default" is tried. If that is
        // also missing, _default=1 is added and "_default_grid" is tried, and _default_grid=1 is
        // added when it is absent too.
        Breakpoint breakpoint = findBreakpoint(activity, breakpointName);
        if (breakpoint == null || breakpoint.getPromotion() == null || !breakpoint.getPromotion().isListPromotion()) {
            if (breakpointsToCache != null) {
                breakpointsToCache.put(breakpointName, 1);
            }
            breakpoint = findBreakpoint(activity, "_default");
            // A "_default" that is found but is not a list promotion is not queued. A found
            // "_default_grid" is returned without checking whether it is a list promotion.
            if (breakpoint == null || breakpoint.getPromotion() == null || !breakpoint.getPromotion().isListPromotion()) {
                if (breakpoint == null && breakpointsToCache != null) {
                    breakpointsToCache.put("_default", 1);
                }
                breakpoint = findBreakpoint(activity, "_default_grid");
            }
            if (breakpoint == null && breakpointsToCache != null) {
                breakpointsToCache.put("_default_grid", 1);
            }
        }
        return breakpoint;
    }

    Map<String, Integer> filterOutCached(Map<String, Integer> breakpoints, Map<String, NetworkRequest> requests) {
        Map<String, Integer> remaining = new HashMap<String, Integer>();
        // Any pending entry under "load_multi_promotion" makes every name count as covered, so an
        // empty map is returned.
        if (!requests.containsKey("load_multi_promotion")) {
            for (Map.Entry<String,Integer> entry: breakpoints.entrySet()) {
                // Kept entries retain their original values.
                if (!containsRequestFor(entry.getKey(), requests)) {
                    remaining.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return remaining;
    }

    boolean containsRequestFor(String breakpoint, Map<String, NetworkRequest> requests) {
        boolean containsRequest = false;
        for (Map.Entry<String, NetworkRequest> request: requests.entrySet()) {
            // Only MultiPromotionLoadTask entries are examined, so single loads and media
            // downloads never count as covering a name.
            if (request.getValue() instanceof MultiPromotionLoadTask) {
                Map<String, Integer> breakpoints = ((MultiPromotionLoadTask)request.getValue()).getBreakpointPriorities();
                if (breakpoints != null && breakpoints.containsKey(breakpoint)) {
                    containsRequest = true;
                    break;
                }
            }
        }
        return containsRequest;
    }

    boolean queueVideoDownload(Context context, String breakpointName, Promotion promotion) {
        boolean queued = false;
        // Downloads only when the promotion is a MediaPromotion with a video, the network checker
        // reports a connection, and the URL is neither in flight nor already in MediaCache.
        // The first attempt is 0.
        boolean downloadMedia = XplodeSdk.getNetworkChecker().isNetworkConnected(context);
        if (promotion != null && promotion instanceof MediaPromotion && downloadMedia) {
            MediaPromotion mediaPromotion = (MediaPromotion)promotion;
            PromotionVideo video = mediaPromotion.getVideo();
            if (video != null && !requests.containsKey(video.getUrl()) && !MediaCache.getInstance().isMediaDownloaded(context, video.getUrl())) {
                WeakReference<Context> contextRef = new WeakReference<Context>(context);
                DownloadRunnable download = new DownloadRunnable(contextRef, 0, breakpointName, video.getUrl());
                BackgroundExecutor.getInstance().execute(download);
                queued = true; // we initiated a media download
            }
        }
        return queued;
    }

    @Subscribe
    public void onPromotionLoaded(BreakpointLoaded event) {
        // The pending entry is cleared before the result is processed, so a new load for the same
        // key can be scheduled in the meantime.
        if (requests.containsKey(event.getRequestKey())) {
            requests.remove(event.getRequestKey());
        }
        BackgroundExecutor.getInstance().execute(new PromotionLoadedTask(this, event));
    }

    @Subscribe
    public void onMultiPromotionsLoaded(PromotionBreakpointsLoaded event) {
        if (requests.containsKey(event.getRequestKey())) {
            requests.remove(event.getRequestKey());
        }
        // Batched results are not parsed here. This handler only clears the pending entry and the
        // preference flag below.
        Context context = event.getContextReference().get();
        if (context != null) {
            // The flag defaults to true, so the first batched load writes false and later ones
            // find nothing to change.
            if (PreferencesHolder.getPreferences(context).getBoolean("cache_breakpoints", true)) {
                PreferencesHolder.getPreferences(context).edit().putBoolean("cache_breakpoints", false).apply();
            }
        }
    }

    @Subscribe
    public void onMediaDownloadRequestEnqueued(ResponseEvent event) {
        String endpoint = event.getResponse().getMediaUrl();
        Logger.debug("Enqueued new media download request with key [" + endpoint + "].");
        // Stored under the media URL so queueVideoDownload does not start a second download for
        // the same URL.
        requests.put(endpoint, event.getResponse());
    }

    @Subscribe
    public void onMediaContentLoaded(ConfigParams event) {
        // Removing the URL entry lets queueVideoDownload start a new download for that URL if
        // MediaCache no longer reports the file.
        requests.remove(event.getEndpoint());
        Logger.debug("Media content for breakpoint " + event.getAppId() + " from " + event.getEndpoint() + " successfully loaded to " + event.getApiKey() + ".");
        BackgroundExecutor.getInstance().execute(new MediaDownloadedTask(this, event));
    }

    @Subscribe
    public void onMediaContentLoadFailed(MediaErrorEvent event) {
        requests.remove(event.getUrl());
        // Only retryable failures with an attempt below 12 are retried, and each retry adds 2 to
        // the attempt.
        if (event.isRetryable() && event.getAttempt() < 12) {
            int tentative = event.getAttempt() + 2;
            // retry with an exponentially growing delay
            long delay = (long) ((Math.pow(2.0, tentative) - 1.0) / 2.0 * 100.0);
            DownloadRunnable download = new DownloadRunnable(event.getContextReference(), tentative, event.getBreakpointName(), event.getUrl());
            BackgroundExecutor.getInstance().schedule(download, delay);
            Logger.debug("Trying to load media content [" + event.getUrl() + "] with delay " + delay + "...");
        }
    }

    @Subscribe
    public void onPromotionLoadFailed(PromotionErrorEvent event) {
        // Failure clears the pending entry so the same load can be requested again.
        requests.remove(event.getKey());
        Logger.info("Promotion [" + event.getKey() + "] could not be loaded, network down.");
        Logger.debug("Promotion load failed with status " + event.getStatus() +" clearing outstanding request...");
        Logger.debug("Message: " + event.getMessage());
    }

    @Subscribe
    public void onPromotionNotAvailable(KeyedEvent event) {
        // KeyedEvents this class posts itself, such as NO_PROMOTION or ALREADY_VISIBLE, also
        // arrive here. Each one removes any request stored under that breakpoint name.
        requests.remove(event.getKey());
        Logger.info("No promotion for [" + event.getKey() + "] available.");
        Logger.debug(event.getKey() + " not available, clearing outstanding request...");
    }

    void trackNoPromotion(Breakpoint breakpoint, String reason) {
        String tracking = null;
        String breakpointName = null;
        // A null breakpoint is allowed; the event then carries only the reason.
        if (breakpoint != null && breakpoint.getSettings() != null) {
            tracking = breakpoint.getSettings().getTracking();
        }
        if (breakpoint != null) {
            breakpointName = breakpoint.getName();
        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("reason", reason);
        if (tracking != null) {
            properties.put("tracking", tracking);
        }
        if (breakpointName != null) {
            properties.put("breakpoint_name", breakpointName);
        }
        AnalyticsEvents.trackEvent("__/promotions/nop", properties, true);
    }
}
