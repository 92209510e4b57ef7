package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;
import com.quaderia.sdk.dependencies.v4.view.at;

/**
 * Attached to the background fade in both directions.
 */
class RestoreWindowListener extends c {

    final GridPromotionPresenter presenter;

    RestoreWindowListener(GridPromotionPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void b(a_2 animation) {
        super.b(animation);
        // on animation finish, remove the hardware layer of the DecorView
        at.a(presenter.activity.getWindow().getDecorView(), 0, null);
    }

}
