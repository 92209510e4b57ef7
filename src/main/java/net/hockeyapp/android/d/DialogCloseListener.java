/*
 * Dialog button listener that forwards any click, whatever the button index, to c() on the a_2
 * given at construction.
 */
package net.hockeyapp.android.d;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener{

    final a_2 sender;
    DialogCloseListener(a_2 parent) {
        this.sender = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        sender.c();
    }
}
