/*
 * Runs one dequeued NetworkRequest on a BackgroundExecutor thread and logs its start and elapsed
 * time.
 */
package com.quaderia.sdk.internal.network;

import logging.core.Logger;

class RequestRunner implements Runnable {

  final RequestQueue queue;
  final NetworkRequest request;
  final long startTime;

  RequestRunner(RequestQueue queue, NetworkRequest request, long startTime) {
    this.queue = queue;
    this.request = request;
    this.startTime = startTime;
  }

  @Override
  public void run() {
    Logger.log("---- Starting request " + request.toString());
    // execute posts the success or failure event that updates RequestQueue.
    request.execute();
    // startTime is taken at hand-off, so executor wait time is counted too.
    Logger.log("---- Request done, took " + (System.currentTimeMillis() - startTime) + " ms.");
  }
}
