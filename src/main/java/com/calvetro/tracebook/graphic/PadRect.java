/*
 * A rectangle graphic held only as its bounds, with left and top as the larger X and Y and right
 * and bottom as the smaller. A drag sets the corners from the start point and the current touch.
 * Painting draws the stored stroke and fill colors, and move and zoom shift or resize the bounds.
 * Saving writes the corner, size and center as attributes, and reading rebuilds the bounds from
 * the corner and center.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.CharTool;
import com.calvetro.tracebook.DrawPadView;
import com.calvetro.tracebook.PaintBean;
import com.calvetro.tracebook.type.PADElementType;

import java.io.IOException;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 画矩形控件
 *
 */

public class PadRect extends BaseGraphic {

	public PadRect(int _left, int _top, int _right, int _bottom,
			PaintBean _paintBean) {

		// The bounds are taken as given; the stroke comes from the bean, or black at
		// PadPath.PEN_WIDTH when the bean is null.
		left = _left;
		top = _top;
		right = _right;
		bottom = _bottom;

		mPaint = new Paint();

		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setDither(true);
		/* 设置画笔风格 */
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		if (_paintBean != null) {
			strokeWidth = _paintBean.strokeWidth;
			strokeColor = _paintBean.color;
		} else {
			strokeWidth = PadPath.PEN_WIDTH;
			strokeColor = Color.BLACK;
		}
	}

	@Override
	public void setType() {
		setType(PADElementType.rect);
	}

	@Override
	public void onSelected() {

	};

	@Override
	public void paintGraplic(Canvas canvas, Paint paint, boolean hasBorder,
			boolean hasBase) {
		// Nothing is drawn while left and top are both 0 or less, as after touch_start before any
		// move.
		if (left > 0 || top > 0) {

			// 如果当前记录的描边颜色不为0（透明），则绘制
			if (strokeColor != 0) {
				mPaint.setColor(strokeColor);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(strokeWidth);
				// Because right and bottom hold the smaller values, this passes the rectangle in
				// Canvas's left, top, right, bottom order.
				canvas.drawRect(right, bottom, left, top, mPaint);
			}

			// 如果当前记录的填充颜色不为0（透明），则绘制
			if (fillColor != 0) {
				// The fill is drawn after the stroke, so it covers the inner half of the outline.
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(fillColor);
				canvas.drawRect(right, bottom, left, top, mPaint);
			}

		}
	}

	@Override
	protected void touch_start(float x, float y) {
		startX = x;
		startY = y;
		// Zeroing left and top hides the old rectangle until the first move.
		left = top = 0;
	}

	@Override
	protected void touch_move(float x, float y) {
		moveX = x;
		moveY = y;
		// 算出矩形边框由默认起点到触点左、右、上、下的距离
		right = Math.min(startX, moveX);
		left = Math.max(startX, moveX);
		bottom = Math.min(startY, moveY);
		top = Math.max(startY, moveY);

	}

	@Override
	protected void touch_up(float x, float y) {

	}

	@Override
	public String getTag() {
		return "rect";
	}

	@Override
	protected void moveGraphic(float x, float y, float moveX, float moveY) {
		left += moveX;
		top += moveY;
		right += moveX;
		bottom += moveY;

		calcCenter();
	}

	@Override
	public void modifyGraphic(float x, float y, float moveX, float moveY) {
	}

	@Override
	public void zoomGraphic(float dist) {
		float oldWidth = left - right;
		float oldHeight = top - bottom;

		float w = oldWidth * dist;
		float h = oldHeight * dist;

		// Growth past the screen size, or shrinking below 80 on either side, is refused and
		// nothing changes.
		if (dist > 1) {
			if (w > DrawPadView.screenWidth || h > DrawPadView.screenHeight) {
				return;
			}
		} else if (dist < 1) {
			if (w < 80 || h < 80) {
				return;
			}
		}

		Math.abs(1 - dist);
		// 以中心为基准，左下角各偏移一半的尺寸变化量
		float dw = Math.abs(w - oldWidth) / 2;
		float dh = Math.abs(h - oldHeight) / 2;
		if (dist > 1) {
			right -= dw;
			bottom -= dh;
		} else {
			right += dw;
			bottom += dh;
		}

		left = right + w;
		top = bottom + h;
	}

	@Override
	public void addToXml(XmlSerializer xml) throws IllegalArgumentException,
			IllegalStateException, IOException {
		
		// Only attributes are written, so the caller must have opened the element with startTag
		// just before.
		if (rotateAngle != 0) {
			xml.attribute(null, "transform","rotate(" + Math.toDegrees(rotateAngle) + ","
							+ centerX + "," + centerY + ")");
		}

		float w = left - right;
		float h = top - bottom;

		// rx and ry are the center, which readByXml uses to rebuild the width and height.
		float rx = right + w / 2;
		float ry = bottom + h / 2;

		xml.attribute(null, "PropOOS", "0");
		xml.attribute(null, "SSM", "0");

		xml.attribute(null, "stroke-opacity", CharTool.getColorOpacity(strokeColor));
		xml.attribute(null, "stroke", CharTool.formatColor(strokeColor));
		xml.attribute(null, "stroke-width", String.valueOf(strokeWidth));

		// fill is written only for a non-zero color, while fill-opacity is always written.
		if(fillColor != 0)
			xml.attribute(null, "fill", CharTool.formatColor(fillColor));
		
		xml.attribute(null, "fill-opacity", CharTool.getColorOpacity(fillColor));
		
		xml.attribute(null, "x", String.valueOf(right));
		xml.attribute(null, "y", String.valueOf(bottom));
		xml.attribute(null, "width", String.valueOf(w));
		xml.attribute(null, "height", String.valueOf(h));
		xml.attribute(null, "rx", String.valueOf(rx));
		xml.attribute(null, "ry", String.valueOf(ry));

	}

	@Override
	public void readByXml(Node element) {

		Node node = element.getAttributes().getNamedItem("transform");
		if (node != null) {
			String transform = node.getNodeValue();
			
			if (transform != null){
				int i = transform.indexOf("(") + 1;
				int j = transform.indexOf(",");
				if(i > 0 && j > 0 && i < j){
					rotateAngle = CharTool.parseFloat(transform.substring(i, j)) * Math.PI / 180.0;
				}
			}
		}
		
		node = element.getAttributes().getNamedItem("stroke-width");
		if (node != null) {
			String stroke_width = node.getNodeValue();
			strokeWidth = CharTool.parseFloat(stroke_width);
		}
		
		node = element.getAttributes().getNamedItem("stroke");
		if (node != null) {
			String stroke = node.getNodeValue();			
			strokeColor = CharTool.transformColor(stroke);
		}	

		node = element.getAttributes().getNamedItem("fill");
		if (node != null) {		
			String fill = node.getNodeValue();			
			fillColor = CharTool.transformColor(fill);
		}	
		
		// x, y, rx, ry
		float rx, ry;

		right = CharTool.parseFloat(element.getAttributes()
				.getNamedItem("x").getNodeValue());
		bottom = CharTool.parseFloat(element.getAttributes()
				.getNamedItem("y").getNodeValue());

		rx = CharTool.parseFloat(element.getAttributes()
				.getNamedItem("rx").getNodeValue());
		ry = CharTool.parseFloat(element.getAttributes()
				.getNamedItem("ry").getNodeValue());

		// The width and height are twice the distance from the corner to the center: x 10 and rx
		// 60 give width 100 and left 110.
		float w = (rx - right)*2;
		float h = (ry - bottom)*2;

		
		left = right + w;
		top = bottom + h;
	}

	@Override
	public void modifyPaint(int color, int strokeWidth) {
		// The stored color and width are applied to mPaint on the next paintGraplic.
		this.strokeWidth = strokeWidth;
		this.strokeColor = color;
	}

}
