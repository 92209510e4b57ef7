/*
 * Posted to the main thread by IconTickTask; it puts the tick on that task's icon.
 */
package com.quaderia.sdk.internal.gridpromotion;

class SetTickTask implements Runnable {
    final IconTickTask task;

    SetTickTask(IconTickTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.icon.setTick(true);
    }
}
