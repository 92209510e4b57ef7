/*
 * Listens to the window color animation from animateBackground in both directions and clears the
 * decor view's layer at the end. In the hide direction no hardware layer was set on the decor view
 * first.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.support.v4.view.ViewCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class RestoreWindowListener extends AnimatorListenerAdapter {

    final GridPromotionPresenter presenter;

    RestoreWindowListener(GridPromotionPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // on animation finish, remove the hardware layer of the DecorView
        ViewCompat.setLayerType(presenter.activity.getWindow().getDecorView(), ViewCompat.LAYER_TYPE_NONE, null);
    }

}
