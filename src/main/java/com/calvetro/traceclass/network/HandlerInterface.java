/*
 * Contract for an object that can mark itself as the first handler, be cancelled, and return its
 * Context.
 */
package com.calvetro.traceclass.network;

import android.content.Context;

public interface HandlerInterface {
	public void setState(boolean isFirstHandler);
	public void cancel();
	public Context getThisContext();
}
