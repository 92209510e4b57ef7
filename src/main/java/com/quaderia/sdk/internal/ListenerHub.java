/*
 * Fans events from the shared Otto bus out to registered XplodeListeners and tracks the one
 * promotion show that is requested but not yet presented. The constructor registers the hub on the
 * bus, so each @Subscribe method runs when a matching event is posted; most handlers queue one
 * task per listener with postToMain, while isPromotionPresent asks listeners directly on the
 * caller's thread. pendingShow and showCancelled are shared by showRequested, cancelShow and
 * isPromotionPresent, so a cancel between request and presentation makes the next
 * isPromotionPresent return false once. Each add, remove and iteration of the listener list holds
 * that list's monitor.
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.squareup.otto.Subscribe;
import com.quaderia.sdk.internal.events.SdkInitializedEvent;
import com.quaderia.sdk.internal.events.VideoFinishedEvent;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.events.LabelEvent;
import com.quaderia.sdk.internal.events.PresentCancelledEvent;
import com.quaderia.sdk.internal.events.SdkInitFailedEvent;
import com.quaderia.sdk.internal.events.TitleEvent;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerHub {

    /**
     * Kept in the order listeners were added, which is the order tasks are queued and the order
     * isPromotionPresent asks them.
     */
    final List<XplodeListener> listeners;

    /**
     * The breakpoint of the show last asked for while it is not on screen yet, and whether it was cancelled.
     */
    private volatile String pendingShow;
    private volatile boolean showCancelled;

    public ListenerHub() {
        listeners = new ArrayList<XplodeListener>();
        // Without this registration none of the @Subscribe methods below would receive events, and
        // no listener would be notified.
        EventBusHolder.getBus().register(this);
    }

    public void addListener(XplodeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(XplodeListener listener) {
        synchronized (listeners) {
            for (Iterator<XplodeListener> iter = listeners.iterator(); iter.hasNext();) {
                // Compares by identity, not equals, and keeps looping after a match, so a listener
                // added twice is removed twice.
                if (iter.next() == listener) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * An SdkInitializedEvent reports success (true) to each listener; SdkInitFailedEvent below
     * reports failure.
     */
    @Subscribe
    public void onSDKInitialized(SdkInitializedEvent e) {
        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                // Only the task is queued while the lock is held; the listener callback itself
                // runs later through postToMain, not inside this bus handler.
                BackgroundExecutor.getInstance().postToMain(new InitSucceededTask(this, l));
            }
        }
    }

    @Subscribe
    public void onSDKInitializationFailed(SdkInitFailedEvent e) {
        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                BackgroundExecutor.getInstance().postToMain(new InitFailedTask(this, l));
            }
        }
    }

    void showRequested(String breakpoint) {
        // Setting the breakpoint also resets showCancelled, so a cancel of an earlier show cannot
        // refuse this new one.
        pendingShow = breakpoint;
        showCancelled = false;
    }

    /**
     * Drops the pending show, if any, and reports it through onPromotionPresentCancelled.
     */
    void cancelShow() {
        String breakpoint = pendingShow;
        // With nothing pending there is nothing to cancel, so a second cancelShow, or one after
        // presentation, posts no event.
        if (breakpoint != null) {
            pendingShow = null;
            showCancelled = true;
            // The posted event comes back through the bus to onPromotionLoadCancelled below, which
            // queues the breakpoint for each listener.
            EventBusHolder.getBus().post(new PresentCancelledEvent(breakpoint));
        }
    }

    /**
     * Forgets the pending show of this breakpoint, which is not going to be presented.
     */
    public void dropPendingShow(String breakpoint) {
        // breakpoint must be non-null because equals is called on it; a different pending
        // breakpoint is left in place.
        if (breakpoint.equals(pendingShow)) {
            pendingShow = null;
        }
    }

    @Subscribe
    public void onPromotionLoadFailed(KeyedEvent e) {
        // The failed key stops being pending before listeners hear onPromotionPresentFailed with
        // that key and the event's source.
        dropPendingShow(e.getKey());
        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                BackgroundExecutor.getInstance().postToMain(new PresentFailedTask(this, l, e));
            }
        }
    }

    @Subscribe
    public void onPromotionLoadCancelled(PresentCancelledEvent e) {
        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                BackgroundExecutor.getInstance().postToMain(new PresentCancelledTask(this, l, e));
            }
        }
    }

    @Subscribe
    public void onPromotionClosed(LabelEvent e) {

        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                BackgroundExecutor.getInstance().postToMain(new PromotionClosedTask(this, l, e));
            }
        }
    }

    @Subscribe
    public void onPromotionClicked(TitleEvent e) {

        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                BackgroundExecutor.getInstance().postToMain(new PromotionClickedTask(this, l, e));
            }
        }
    }

    @Subscribe
    public void onVideoPlaybackFinished(VideoFinishedEvent e) {
        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                BackgroundExecutor.getInstance().postToMain(new VideoFinishedTask(this, l, e));
            }
        }
    }

    /**
     * Refuses a show cancelled while pending; otherwise asks listeners synchronously on the calling
     * thread while holding the lock. It stops at the first listener that does not return true, so
     * later listeners are not asked.
     */
    public boolean isPromotionPresent(String breakpoint) {
        // Clearing pendingShow first means a cancelShow from this point finds nothing pending and
        // posts no cancellation.
        pendingShow = null;
        if (showCancelled) {
            showCancelled = false;
            return false;
        }
        synchronized (listeners) {
            for (XplodeListener l : listeners) {
                // Example: with listeners A returning true and B returning false, the result is
                // false and a third listener C is not asked.
                if (l.onPromotionPresent(breakpoint) != true) {
                    return false;
                }
            }
            return true;
        }
    }
}
