/*
 * Callback that takes an Android key code and KeyEvent and returns a boolean to its caller.
 */
package com.welridex.stack;

import android.view.KeyEvent;

public interface KeyCallBack {

	boolean onKeyDown(int keyCode, KeyEvent event);
}
