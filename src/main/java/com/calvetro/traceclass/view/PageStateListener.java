/*
 * Callback receiving a selected page index and a teardown notice.
 */
package com.calvetro.traceclass.view;

public interface PageStateListener {

    public void onPageSelected(int index);

    public void onDestroy();
}
