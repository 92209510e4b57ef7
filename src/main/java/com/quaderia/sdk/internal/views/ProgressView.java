package com.quaderia.sdk.internal.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner tinted in the given colour.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, int color) {
        super(context);
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
