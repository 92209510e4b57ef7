package com.quaderia.sdk.internal.recommendedapps;

/**
 * Queued when the screen closes; it has no work of its own.
 */
class NoOpRunnable implements Runnable {

    NoOpRunnable(RecommendedAppsDock dock) {
    }

    @Override
    public void run() {
    }
}
