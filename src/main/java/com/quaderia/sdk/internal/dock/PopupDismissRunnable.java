/*
 * Last timed step: clears the dock's exiting flag and dismisses the snapshot popup, without
 * checking setupDone.
 */
package com.quaderia.sdk.internal.dock;

class PopupDismissRunnable implements Runnable {

    final PopupRevealRunnable parent;

    PopupDismissRunnable(PopupRevealRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.dock.exiting = false;
        parent.parent.parent.dock.secondPopup.dismiss();
    }
}
