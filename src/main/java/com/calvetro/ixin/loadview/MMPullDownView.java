package com.calvetro.ixin.loadview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 聊天记录的下拉加载：包着列表，列表在顶部时下拉（或滚动停在顶部）显示顶部的加载圈，
 * 回调OnRefreshAdapterDataListener加载更早的数据
 */
public class MMPullDownView extends FrameLayout {
	/** 加载圈显示的时间 */
	private static final int LOADING_DELAY = 300;
	/** 下拉多少像素算触发（dp） */
	private static final int PULL_TRIGGER_DP = 40;

	private ProgressBar mTopView;
	private int mTopViewHeight;
	/** 是否关闭顶部加载（没有更多数据了） */
	private boolean isCloseTopAllowRefersh = false;
	private boolean hasbottomViewWithoutscroll = false;
	private boolean isLoading = false;
	private float mDownY;
	private boolean mPulling = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener;
	private OnListViewTopListener mOnListViewTopListener;
	private OnListViewBottomListener mOnListViewBottomListener;

	public MMPullDownView(Context context) {
		super(context);
		init(context);
	}

	public MMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTopViewHeight = (int) (PULL_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
		mTopView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mTopView.setVisibility(View.GONE);
	}

	/**
	 * 是否加上顶部的加载圈
	 */
	public void setTopViewInitialize(boolean initialize) {
		if (initialize && mTopView.getParent() == null) {
			addView(mTopView, new LayoutParams(LayoutParams.WRAP_CONTENT, mTopViewHeight,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
	}

	/**
	 * true：没有更多数据，关闭顶部加载
	 */
	public void setIsCloseTopAllowRefersh(boolean close) {
		isCloseTopAllowRefersh = close;
	}

	public void setHasbottomViewWithoutscroll(boolean has) {
		hasbottomViewWithoutscroll = has;
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		mOnRefreshAdapterDataListener = listener;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		mOnListViewTopListener = listener;
	}

	public void setOnListViewBottomListener(OnListViewBottomListener listener) {
		mOnListViewBottomListener = listener;
	}

	public int getTopViewHeight() {
		return mTopViewHeight;
	}

	/**
	 * 列表停在顶部时调用：允许加载时显示加载圈并加载更早的数据
	 */
	public void startTopScroll() {
		if (isCloseTopAllowRefersh || isLoading || mOnRefreshAdapterDataListener == null)
			return;
		isLoading = true;
		if (mTopView.getParent() != null)
			mTopView.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTopView.setVisibility(View.GONE);
				isLoading = false;
				if (mOnRefreshAdapterDataListener != null)
					mOnRefreshAdapterDataListener.refreshData();
			}
		}, LOADING_DELAY);
	}

	private boolean isListViewToTop() {
		return mOnListViewTopListener != null && mOnListViewTopListener.getIsListViewToTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isCloseTopAllowRefersh && ev.getY() - mDownY > mTopViewHeight / 2 && isListViewToTop()) {
				mPulling = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mTopView.getParent() != null)
				mTopView.setVisibility(event.getY() - mDownY > 0 ? View.VISIBLE : View.GONE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (event.getY() - mDownY >= mTopViewHeight) {
				startTopScroll();
			} else {
				mTopView.setVisibility(View.GONE);
			}
			break;
		}
		return true;
	}
}
