/*
 * With v = input − 1, returns v²·((scale+1)·v + scale) + 1, which is 0 at input 0 and 1 at input 1
 * and rises above 1 in between; for example, scale 1 at input 0.75 gives 1.03125.
 */
package com.calvetro.Interpolator;

import android.view.animation.Interpolator;

/**
 * 结束时先越过终点再回弹的插值器，scale 控制越过的幅度
 */
public class SwinInInterpolator implements Interpolator {

    private final float scale;

    public SwinInInterpolator(float _scale) {
        scale = _scale;
    }

    @Override
    public float getInterpolation(float input) {
        float val = input - 1;
        return (val * val * ((scale + 1) * val + scale) + 1.0f);
    }

}
