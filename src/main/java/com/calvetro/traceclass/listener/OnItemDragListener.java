/*
 * Callback pair that signals when an item drag starts and when it stops.
 */
package com.calvetro.traceclass.listener;

/**
 * 长按事件监听
 */
public interface OnItemDragListener {
	void onDragStart();

	void onDragStop();
}
