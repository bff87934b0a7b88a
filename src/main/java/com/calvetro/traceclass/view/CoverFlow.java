package com.calvetro.traceclass.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 课件缩略图画廊：离中间越远的页越小
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

    private Camera mCamera = new Camera();
    private int mMaxZoom = -120;
    private int mCoveflowCenter;

    public CoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        if (childWidth == 0 || mCoveflowCenter == 0) {
            return false;
        }
        float ratio = Math.min(1f, Math.abs((float) (mCoveflowCenter - childCenter) / childWidth));
        mCamera.save();
        Matrix matrix = t.getMatrix();
        mCamera.translate(0.0f, 0.0f, -mMaxZoom * ratio);
        mCamera.getMatrix(matrix);
        matrix.preTranslate(-(childWidth / 2f), -(child.getHeight() / 2f));
        matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
        mCamera.restore();
        return true;
    }
}
