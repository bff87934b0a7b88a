package com.calvetro.iischool.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的ListView（圈子页面用的名字，刷新与加载交给 support.view.RefreshListView）
 */
public class RefreshListView extends com.calvetro.support.view.RefreshListView {

	/**
	 * 下拉刷新
	 */
	public interface IOnRefreshListener {
		void OnRefresh();
	}

	/**
	 * 加载更多
	 */
	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(final IOnRefreshListener listener) {
		setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.OnRefresh();
			}
		});
	}

	public void setOnLoadMoreListener(final IOnLoadMoreListener listener) {
		setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				listener.OnLoadMore();
			}
		});
	}

	public void setMoreVisibility(int visibility) {
		setMoreTextViewVisible(visibility);
	}
}
