package com.welridex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 循环播放gif资源的View
 */
public class LibGifMovieView extends View {

    private static final int DEFAULT_DURATION = 1000;

    private Movie mMovie;
    private long mMovieStart;

    public LibGifMovieView(Context context) {
        super(context);
        init();
    }

    public LibGifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LibGifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Movie只能软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置gif资源
     */
    public void setMovieResource(int resId) {
        InputStream _in = getResources().openRawResource(resId);
        mMovie = Movie.decodeStream(_in);
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long _now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = _now;
        }
        int _duration = mMovie.duration();
        if (_duration <= 0) {
            _duration = DEFAULT_DURATION;
        }
        mMovie.setTime((int) ((_now - mMovieStart) % _duration));
        float _scaleX = mMovie.width() > 0 ? (float) getWidth() / mMovie.width() : 1f;
        float _scaleY = mMovie.height() > 0 ? (float) getHeight() / mMovie.height() : 1f;
        canvas.save();
        canvas.scale(_scaleX, _scaleY);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }
}
