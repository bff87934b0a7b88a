package com.welridex.stack;

/**
 * Activity的OnNewIntent回调事件
 *  ·public void onNewIntent();
 */
public interface OnNewIntent {
    /**
     * OnNewIntent回调触发事件
     * */
    void onNewIntent();
}
