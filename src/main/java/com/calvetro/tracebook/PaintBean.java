/*
 * Holds a color and a stroke width together as one value.
 */
package com.calvetro.tracebook;

public class PaintBean {
	public int color;
	public int strokeWidth;
	public PaintBean(int color, int strokeWidth) {
		this.color = color;
		this.strokeWidth = strokeWidth;
	}
}
