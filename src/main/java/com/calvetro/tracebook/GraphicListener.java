package com.calvetro.tracebook;

import org.w3c.dom.Node;

/**
 * Callbacks of a graphic on the drawing pad: selected, zoomed, moved, touched and read from the saved XML.
 */
public interface GraphicListener {
	public void onSelected();

	public void zoomGraphicBase(float dist);

	public void moveAllGraphicBase(float x, float y, float moveX, float moveY);

	public void moveGraphicBase(float x, float y, float moveX, float moveY);

	public void touch_startGraphic(float x, float y);

	public void touch_moveGraphic(float x, float y);

	public void touch_upGraphic(float x, float y);

	public void readXMLToGrahpic(Node element);
}
