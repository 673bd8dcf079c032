/*
 * Maps progress t in [0,1] to (t−1)^5+1, which rises fast and then flattens: 0 gives 0, 0.5 gives
 * 0.96875, and 1 gives 1.
 */
package com.app.helpers;

import android.view.animation.Interpolator;

public class EaseInInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return (float) Math.pow(t - 1, 5) + 1;
    }
}
