/*
 * Callback that receives either a captured screenshot bitmap or notice that no screenshot was
 * produced.
 */
package com.calvetro.traceclass.listener;

import android.graphics.Bitmap;

/***
 * 截屏监听
 */
public interface ScreenshotListener {
	public void onScreenshoted(Bitmap bitmap);

	public void onNoScreenshot();
}
