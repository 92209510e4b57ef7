/*
 * Finishes the presenter's activity with no exit transition. It is posted to the presenter's
 * handler after the dismiss animation ends.
 */
package com.quaderia.sdk.internal.gridpromotion;

class FinishActivityTask implements Runnable {

    final FinishAnimatorListener animator;

    FinishActivityTask(FinishAnimatorListener animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.presenter.activity.finish();
        animator.presenter.activity.overridePendingTransition(0, 0);
    }
}
