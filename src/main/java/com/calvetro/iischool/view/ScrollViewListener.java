/*
 * Callbacks from an ObservableScrollView for each scroll position change and for reaching the
 * bottom.
 */
package com.calvetro.iischool.view;

/**
 * 滚动视图监听
 *
 * 主要在滚动到底的时候
 *
 * 加载更多
 *
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void scrollBottom();
}
