package com.calvetro.traceclass.tool.soundrecording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量表：录音时指针随音量摆动
 * 状态：0 空闲，1 录音，2 播放
 */
public class VUMeter extends View {

    static final float PIVOT_RADIUS = 3.5f;
    static final float MIN_ANGLE = (float) Math.PI / 8;
    static final float MAX_ANGLE = (float) Math.PI * 7 / 8;
    static final long ANIMATION_INTERVAL = 70;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCurrentAngle;
    private MediaRecorder mRecorder;
    private int mState;

    public VUMeter(Context context) {
        super(context);
    }

    public VUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecorder(MediaRecorder recorder) {
        mRecorder = recorder;
        invalidate();
    }

    public void setmState(int state) {
        mState = state;
        invalidate();
    }

    public void setmCurrentAngle(float angle) {
        mCurrentAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float angle = MIN_ANGLE;
        if (mRecorder != null && mState == 1) {
            try {
                angle += (MAX_ANGLE - MIN_ANGLE) * mRecorder.getMaxAmplitude() / 32768f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // 平滑下落
        if (angle > mCurrentAngle) {
            mCurrentAngle = angle;
        } else {
            mCurrentAngle = Math.max(angle, mCurrentAngle - 0.18f);
        }
        mCurrentAngle = Math.min(MAX_ANGLE, mCurrentAngle);

        float w = getWidth();
        float h = getHeight();
        float pivotX = w / 2;
        float pivotY = h - PIVOT_RADIUS - 2;
        float l = h * 4 / 5;
        float sin = (float) Math.sin(mCurrentAngle);
        float cos = (float) Math.cos(mCurrentAngle);
        float x0 = pivotX - l * cos;
        float y0 = pivotY - l * sin;
        mPaint.setColor(Color.DKGRAY);
        mPaint.setStrokeWidth(3);
        canvas.drawLine(x0, y0, pivotX, pivotY, mPaint);
        canvas.drawCircle(pivotX, pivotY, PIVOT_RADIUS, mPaint);

        if (mState == 1) {
            postInvalidateDelayed(ANIMATION_INTERVAL);
        }
    }
}
