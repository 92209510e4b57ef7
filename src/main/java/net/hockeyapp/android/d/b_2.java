package net.hockeyapp.android.d;

import android.content.DialogInterface;

/**
 * Forwards any button click to its parent and ignores which button was pressed.
 */
class b_2 implements DialogInterface.OnClickListener{

    final a_2 a;
    b_2(a_2 parent) {
        this.a = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        a.c();
    }
}
