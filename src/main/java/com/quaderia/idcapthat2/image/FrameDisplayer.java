/*
 * Runnable that asks the owner to show its current bitmap.
 */
package com.quaderia.idcapthat2.image;

class FrameDisplayer implements Runnable {
    final AnimatedPreview owner;

    FrameDisplayer(AnimatedPreview owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateView();
    }
}
