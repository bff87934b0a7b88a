package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点页码指示器：每页一个圆点，当前页实心
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		super(context);
		init(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(0xFFCCCCCC);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFF888888);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		if (count == 0)
			return;
		float _space = mRadius * 4;
		float _left = (getWidth() - _space * (count - 1)) / 2f;
		float _y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(_left + i * _space, _y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPageFill);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int _height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(_height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view)
			return;
		if (mViewPager != null)
			mViewPager.removeOnPageChangeListener(this);
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
