package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;
import com.quaderia.sdk.dependencies.v4.view.at;

/**
 * Ends the dismiss. It resets the view set up in slideOut, then closes the activity.
 */
class FinishAnimatorListener extends c {

    final GridPromotionPresenter presenter;
    final View view;

    FinishAnimatorListener(GridPromotionPresenter presenter, View view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void b(a_2 arg0) {
        super.b(arg0);
        at.a(view, 0, null);
        // Finish the activity shortly after the animation ends
        presenter.handler.postDelayed(new FinishActivityTask(this), 100);
    }
}
