package com.quaderia.sdk.internal.ui;

import android.view.animation.Interpolator;

public class BounceInterpolator2 implements Interpolator{

    private static float ease(float n) {
        return (8 * n * n);
    }

    @Override
    public float getInterpolation(float input) {
        // Scaling by 1.1226 makes input 1 end near 1: 0.95 + 8 × 0.0791² ≈ 1.0.
        float i = input * 1.1226f;
        return (i < .3535f) ? ease(i) : (i < .7408f) ? .7f + ease(i - .54719f) : (i < .9644f) ? .9f + ease(i - .8526f) : .95f + ease(i - 1.0435f);

    }

}
