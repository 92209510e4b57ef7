package com.quaderia.sdk.internal.network;

import com.squareup.otto.Subscribe;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.RequestFailedEvent;
import com.quaderia.sdk.internal.events.RequestSucceededEvent;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import logging.core.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.PriorityQueue;

/**
 * The request queue fetches and executes network requests. It is a singleton, and the queue
 * assigns request IDs in the order in which requests are added.
 * <p/>
 * The queue also keeps track of which requests have completed successfully, and keeps from
 * executing requests that have unfulfilled dependencies.
 */
public class RequestQueue implements Runnable {

  /**
   * Its monitor guards all the collections below and doubles as the worker's wait/notify lock.
   */
  protected final PriorityQueue<NetworkRequest> queue;
  /**
   * A queued request becomes eligible once all its dependency IDs are in this set.
   */
  protected final LinkedHashSet<Long> completedIds;
  protected final LinkedHashSet<Long> failedIds;
  /**
   * Requests handed to the executor whose success or failure has not been reported yet.
   */
  protected final HashMap<Long, NetworkRequest> inFlight;
  protected boolean running = false;
  protected Thread worker;
  /**
   * Incremented only under the queue lock, so assigned IDs run 0, 1, 2 in enqueue order.
   */
  protected long nextId = 0;

  static RequestQueue instance = new RequestQueue();

  protected RequestQueue() {
    queue = new PriorityQueue<NetworkRequest>(10, new PriorityComparator());
    completedIds = new LinkedHashSet<Long>();
    failedIds = new LinkedHashSet<Long>();
    inFlight = new HashMap<Long, NetworkRequest>();

    EventBusHolder.getBus().register(this);

    running = true;
    worker = new Thread(this);
    // Daemon thread, so it does not keep the process alive.
    worker.setDaemon(true);
    worker.setName("Xplode Network");
    worker.start();
  }

  public static RequestQueue getInstance() {
    return instance;
  }

  public void enqueue(NetworkRequest t) {
    if (worker == null) {
      throw new IllegalStateException("This network request queue has been shut down!");
    }

    synchronized (queue) {
      // Requests with an explicit ID keep it; only -2 gets the next counter value.
      if (t.getRequestId() == -2) {
        t.setRequestId(nextId++);
      }
      queue.add(t);

      Logger.log("Queued new request " + t.toString());
      // Wakes the worker, which may be waiting for an eligible request.
      queue.notifyAll();
    }
  }

  @Override
  public void run() {
    Logger.log("Xplode network thread ready...");

    while (running == true) {
      try {
        NetworkRequest<?> task = takeNextRequest();

        if (task != null) {
          // Recorded before dispatch so the success and failure handlers can remove it.
          synchronized (queue) {
            inFlight.put(task.getRequestId(), task);
          }
          long start = System.currentTimeMillis();
          // Execution happens on the executor, so this thread goes straight back to pick the next
          // ready request.
          BackgroundExecutor.getInstance().execute(new RequestRunner(this, task, start));
        }
      }
      catch(InterruptedException t) {
        Logger.logException("Interrupted!", t);
      }
    }
  }

  private NetworkRequest<?> takeNextRequest() throws InterruptedException {
    NetworkRequest<?> task = null;

    synchronized (queue) {
      while (task == null) {
        NetworkRequest<?> candidate = null;
        // PriorityQueue iteration follows heap layout, not sorted priority; the first eligible
        // request found is taken.
        Iterator<NetworkRequest> it = queue.iterator();

        while (it.hasNext()) {
          candidate = it.next();
          boolean dependenciesMet = true;

          // An empty dependency set leaves dependenciesMet true, so such a request is eligible at
          // once.
          for (Long dep : candidate.getDependencies()) {
            dependenciesMet = (completedIds.contains(dep) ? dependenciesMet : false);
          }

          if (dependenciesMet == true) {
            break;
          }

          // this request still has unfinished dependencies, so it is not a candidate
          candidate = null;
        }

        if (candidate == null) {
          // there's nothing eligible in the queue, so wait for a notify signal
          queue.wait();
        }

        else {
          // found a valid task, so return it and process
          task = candidate;
        }
      }

      // Removed while the lock is still held, so no request is taken twice.
      queue.remove(task);

      return task;
    }
  }

  /**
   * Lets a caller satisfy a dependency ID directly and wakes the worker to re-check.
   */
  public void markCompleted(long id) {
    synchronized (queue) {
      completedIds.add(id);
      queue.notifyAll();
    }
  }

  @Subscribe
  public void requestSucceeded(RequestSucceededEvent ev) {
    synchronized (queue) {
      Logger.log("Request " + ev.getRequest() + " succeeded, adding to successful request list.");
      inFlight.remove(ev.getRequest().getRequestId());
      // Recorded under the lock before notifying, so the woken worker sees the new completed ID.
      completedIds.add(ev.getRequest().getRequestId());
      queue.notifyAll();
    }
  }

  @Subscribe
  public void requestFailed(RequestFailedEvent ev) {
    synchronized (queue) {
      failedIds.add(ev.getRequest().getRequestId());

      Logger.log("Request " + ev.getRequest() + " failed, adding to failed request queue...");

      /*
       * if a request has failed, we need to mark all queued requests depending on it as failed,
       * and notify our listeners so they can handle the failed dependency
       */

      inFlight.remove(ev.getRequest().getRequestId());
      // Only requests still queued that depend directly on the failed ID are reported, each with
      // code -3. They leave the queue, and their waiters wake with no result.
      for (Iterator<NetworkRequest> it = queue.iterator(); it.hasNext(); ) {
        NetworkRequest req = it.next();
        if (req.getDependencies().contains(ev.getRequest().getRequestId())) {
          // dependency failed, so we should fail too
          it.remove();
          req.fail(-3);
          req.done.open();
        }
      }

      queue.notifyAll();
    }
  }
}
