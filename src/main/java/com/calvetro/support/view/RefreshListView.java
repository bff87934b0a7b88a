package com.calvetro.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** 完成（头部隐藏） */
	public static final int DONE = 0;
	/** 下拉刷新 */
	public static final int PULL_TO_REFRESH = 1;
	/** 松开刷新 */
	public static final int RELEASE_TO_REFRESH = 2;
	/** 正在刷新 */
	public static final int REFRESHING = 3;
	/** 下拉距离和头部高度的比例 */
	private static final int RATIO = 3;

	/** 当前下拉状态 */
	public int mViewState = DONE;

	private TextView mHeadTextView;
	public TextView mLoadMoreTextView;
	private int mHeadHeight;
	private float mStartY;
	private boolean mIsRecord = false;
	private boolean mIsLoadMore = true;
	private boolean mIsLoading = false;
	private boolean mIsEnd = false;

	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private OnScrollListener mOnScrollListener;

	/**
	 * 下拉刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多
	 */
	public interface OnLoadMoreListener {
		void OnLoadMore();
	}

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int _padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mHeadTextView = new TextView(context);
		mHeadTextView.setGravity(Gravity.CENTER);
		mHeadTextView.setPadding(0, _padding, 0, _padding);
		mHeadTextView.setText("下拉刷新");
		mHeadTextView.measure(0, 0);
		mHeadHeight = mHeadTextView.getMeasuredHeight();
		mHeadTextView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadTextView, null, false);

		mLoadMoreTextView = new TextView(context);
		mLoadMoreTextView.setGravity(Gravity.CENTER);
		mLoadMoreTextView.setPadding(0, _padding, 0, _padding);
		mLoadMoreTextView.setText("加载更多");
		mLoadMoreTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mLoadMoreTextView, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * 是否可加载更多
	 */
	public void setIsLoadMove(boolean isLoadMore) {
		mIsLoadMore = isLoadMore;
		mLoadMoreTextView.setVisibility(isLoadMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * 加载更多的文字显示或隐藏
	 */
	public void updateLoadMoreTextView(int visibility) {
		mLoadMoreTextView.setVisibility(visibility);
	}

	public void setMoreTextViewVisible(int visibility) {
		mLoadMoreTextView.setVisibility(visibility);
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		mViewState = DONE;
		mIsEnd = false;
		changeHeaderView();
	}

	/**
	 * 加载更多完成；isEnd为true表示没有更多了
	 */
	public void onLoadMoreComplete(boolean isEnd) {
		mIsLoading = false;
		mIsEnd = isEnd;
		mLoadMoreTextView.setText(isEnd ? "没有更多了" : "加载更多");
	}

	private void loadMore() {
		if (!mIsLoadMore || mIsLoading || mIsEnd || mViewState == REFRESHING || mOnLoadMoreListener == null)
			return;
		mIsLoading = true;
		mLoadMoreTextView.setText("正在加载...");
		mOnLoadMoreListener.OnLoadMore();
	}

	private void refresh() {
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0 && !mIsRecord) {
				mIsRecord = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsRecord && getFirstVisiblePosition() == 0) {
				mIsRecord = true;
				mStartY = ev.getY();
			}
			if (mIsRecord && mViewState != REFRESHING) {
				float _distance = (ev.getY() - mStartY) / RATIO;
				if (_distance > 0) {
					mViewState = _distance >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					mHeadTextView.setPadding(0, (int) (_distance - mHeadHeight), 0, 0);
					mHeadTextView.setText(mViewState == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
				} else if (mViewState != DONE) {
					mViewState = DONE;
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			doActionUp(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 松手：松开刷新状态时开始刷新，否则收起头部
	 */
	public void doActionUp(MotionEvent ev) {
		mIsRecord = false;
		if (mViewState == RELEASE_TO_REFRESH) {
			mViewState = REFRESHING;
			changeHeaderView();
			refresh();
		} else if (mViewState == PULL_TO_REFRESH) {
			mViewState = DONE;
			changeHeaderView();
		}
	}

	private void changeHeaderView() {
		switch (mViewState) {
		case REFRESHING:
			mHeadTextView.setPadding(0, 0, 0, 0);
			mHeadTextView.setText("正在刷新...");
			break;
		case DONE:
			mHeadTextView.setPadding(0, -mHeadHeight, 0, 0);
			mHeadTextView.setText("下拉刷新");
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& mLoadMoreTextView.getVisibility() == View.VISIBLE) {
			loadMore();
		}
		if (mOnScrollListener != null)
			mOnScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null)
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
