package com.calvetro.tracebook;

/**
 * A single callback for when a graphic is selected.
 */
public interface GraphicListener {
	public void onSelected();
	
}
