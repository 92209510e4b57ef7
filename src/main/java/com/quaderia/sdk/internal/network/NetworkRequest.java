package com.quaderia.sdk.internal.network;

import android.os.ConditionVariable;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.RequestFailedEvent;
import com.quaderia.sdk.internal.events.RequestSucceededEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * A network request executed by the request queue.
 * <p/>
 * Requests created with the ID -2 are assigned an ID by the queue. Dependencies are tracked by
 * using the parent's task ID, and the queue does not run a task until all of its dependencies
 * have completed successfully.
 * <p/>
 * If you need to wait on a particular task, call the (blocking) awaitResult() method on your
 * request.
 * <p/>
 * Use the defaultIds object if you want to execute a request which requires no other tasks
 * to run first.
 */
public abstract class NetworkRequest<T> {

  /**
   * Shared by every request with null dependencies, so anything added here becomes a dependency of
   * all of them.
   */
  protected static final HashSet<Long> defaultIds;

  static {
    defaultIds = new HashSet<Long>();
  }

  /**
   * Starts closed; awaitResult blocks until execute opens it.
   */
  protected ConditionVariable done = new ConditionVariable(false);
  protected Set<Long> dependencies;
  protected long timestamp;
  protected long requestId;
  protected T result;
  private String description;

  protected NetworkRequest(long requestId, Set<Long> dependencies) {
    this.requestId = requestId;
    this.dependencies = dependencies;
    this.timestamp = System.currentTimeMillis();

    this.description = "Request { ID: " + requestId + ", type: " + this.getClass().getSimpleName() + " }";
  }

  /**
   * Executes a network request. The task will not run until all dependencies have completed
   * successfully.
   *
   * @return the result of the request, or null if it failed
   */
  public T execute() {
    // -2 means the queue has not assigned an ID yet.
    if (requestId == -2) {
      throw new RuntimeException("You cannot execute tasks outside of the network queue.");
    }

    // Closing first makes waiters on a rerun block until this run ends.
    done.close();
    // Cleared so a failed run returns null instead of a previous result.
    result = null;

    try {
      result = performRequest();
      deliver();
    }

    catch(HttpException httpException) {
      // Only HttpException is caught; other exceptions still pass through finally and propagate.
      fail(httpException.getStatusCode());
    }

    finally {
      // Opened whether the request succeeded or failed, so waiters always wake.
      done.open();
    }

    return result;
  }

  /**
   * The implementation of this method will resolve the network request.
   *
   * @return the result of your request
   */
  public abstract T performRequest() throws HttpException;

  public void fail(int statusCode) {
    EventBusHolder.getBus().post(new RequestFailedEvent(this, statusCode));
  }

  public void deliver() {
    EventBusHolder.getBus().post(new RequestSucceededEvent(this));
  }

  public T awaitResult() {
    done.block();
    return result;
  }

  public long getRequestId() {
    return requestId;
  }

  public void setRequestId(long requestId) {
    this.requestId = requestId;
    // Rebuilt so toString shows the newly assigned ID.
    this.description = "Request { ID: " + requestId + ", type: " + this.getClass().getSimpleName() + " }";
  }

  public Set<Long> getDependencies() {
    // A null dependency set counts as having no dependencies.
    return (dependencies == null ? defaultIds : dependencies);
  }

  public abstract int getPriority();

  @Override
  public String toString() {
    return this.description;
  }
}
