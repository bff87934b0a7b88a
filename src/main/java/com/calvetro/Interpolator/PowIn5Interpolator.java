/*
 * Eases a 0–1 fraction with a fifth-power curve mirrored at 0.5: input 0.25 gives 0.015625, 0.5
 * gives 0.5, and 1 gives 1.
 */
package com.calvetro.Interpolator;

import android.view.animation.Interpolator;

/**
 * 按5次幂先加速后减速的插值器
 */
public class PowIn5Interpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float value = 0.0f;

	    if (input <= 0.5f) {
	      value = (float) (Math.pow(2 * input, 5) / 2);
	    } else {
	      value = (float) ((Math.pow(2 * (input - 1), 5) / 2) + 1);
	    }
	    return value;
	}

}
