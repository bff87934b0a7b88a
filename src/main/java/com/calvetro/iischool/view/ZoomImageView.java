package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、缩放后可拖动的图片控件；初始时图片居中完整显示
 */
public class ZoomImageView extends ImageView {
	/** 最大放大倍数（相对初始） */
	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix = new Matrix();
	private float mInitScale = 1f;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	/**
	 * 图片设置好后刷新界面（如隐藏加载进度）
	 */
	public interface RefreshUI {
		void refreshView();
	}

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float _current = currentScale();
				float _factor = detector.getScaleFactor();
				float _target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE, _current * _factor));
				_factor = _target / _current;
				mMatrix.postScale(_factor, _factor, detector.getFocusX(), detector.getFocusY());
				checkBounds();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * 设置图片，居中完整显示后回调refreshUI
	 */
	public void setImageBitmap(Bitmap bm, RefreshUI refreshUI) {
		setImageBitmap(bm);
		post(new Runnable() {
			@Override
			public void run() {
				initImageView();
			}
		});
		if (refreshUI != null)
			refreshUI.refreshView();
	}

	/**
	 * 恢复初始状态：图片居中完整显示
	 */
	public void initImageView() {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
			return;
		float _dw = getDrawable().getIntrinsicWidth();
		float _dh = getDrawable().getIntrinsicHeight();
		if (_dw <= 0 || _dh <= 0)
			return;
		mInitScale = Math.min(getWidth() / _dw, getHeight() / _dh);
		mMatrix.reset();
		mMatrix.postScale(mInitScale, mInitScale);
		mMatrix.postTranslate((getWidth() - _dw * mInitScale) / 2, (getHeight() - _dh * mInitScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float currentScale() {
		float[] _values = new float[9];
		mMatrix.getValues(_values);
		return _values[Matrix.MSCALE_X];
	}

	/**
	 * 是否放大了
	 */
	public boolean isZoom() {
		return currentScale() > mInitScale + 0.01f;
	}

	/**
	 * 是否处于缩放状态（放大了或正在双指缩放），此时触摸只给图片
	 */
	public boolean zoomStatus() {
		return isZoom() || mScaleDetector.isInProgress();
	}

	/**
	 * 放大后不留空白；比控件小的一边居中
	 */
	private void checkBounds() {
		if (getDrawable() == null)
			return;
		RectF _rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		mMatrix.mapRect(_rect);
		float _dx = 0, _dy = 0;
		if (_rect.width() <= getWidth()) {
			_dx = getWidth() / 2f - _rect.centerX();
		} else if (_rect.left > 0) {
			_dx = -_rect.left;
		} else if (_rect.right < getWidth()) {
			_dx = getWidth() - _rect.right;
		}
		if (_rect.height() <= getHeight()) {
			_dy = getHeight() / 2f - _rect.centerY();
		} else if (_rect.top > 0) {
			_dy = -_rect.top;
		} else if (_rect.bottom < getHeight()) {
			_dy = getHeight() - _rect.bottom;
		}
		mMatrix.postTranslate(_dx, _dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && isZoom()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				checkBounds();
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initImageView();
	}
}
