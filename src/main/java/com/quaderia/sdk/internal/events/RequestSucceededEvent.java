/*
 * Posted by NetworkRequest.deliver; RequestQueue then marks the request's ID completed, which
 * releases requests that depend on it.
 */
package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.network.NetworkRequest;

public class RequestSucceededEvent {

  private NetworkRequest<?> request = null;

  public RequestSucceededEvent(NetworkRequest<?> request) {
    this.request = request;
  }

  public NetworkRequest<?> getRequest() {
    return this.request;
  }
}
