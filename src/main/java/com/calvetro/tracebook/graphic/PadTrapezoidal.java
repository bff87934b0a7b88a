/*
 * Draws a trapezoid inside the box between the first touch point and the current one. touch_start
 * stores the start and zeroes the bounds, touch_move puts the current point in left/top and copies
 * the start into right/bottom, and paintGraplic builds the path from those bounds. The top edge
 * runs from a quarter to three quarters of the box width, and the bottom edge spans the full
 * width. addToXml and readByXml save the box as x/y plus a signed width and height, and
 * zoomGraphic scales it about its center within size limits.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.CharTool;
import com.calvetro.tracebook.DrawPadView;
import com.calvetro.tracebook.PaintBean;
import com.calvetro.tracebook.type.PADElementType;

import java.io.IOException;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 功能：梯形绘图图形
 */
public class PadTrapezoidal extends BaseGraphic {
	/**
	 * Reused on every paint and reset before it is rebuilt.
	 */
	private Path path;
	private float x;// 梯形顶边的端点X坐标
	private float y;// 梯形顶边的端点Y坐标

	/**
	 * The first touch point, kept until touch_move copies it into right/bottom.
	 */
	private float tempRight;// 保留初始的值
	private float tempBottom;// 保留初始的值

	/**
	 * Sets up a stroke paint, with stroke width and color from paintBean, or 2 and black when it
	 * is null. The fill color is not set here.
	 */
	public PadTrapezoidal(PaintBean paintBean) {

		if (path == null) {
			path = new Path();
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		if (paintBean != null) {
			strokeWidth = paintBean.strokeWidth;

			strokeColor = paintBean.color;
		} else {
			strokeWidth = 2.0f;
			strokeColor = Color.BLACK;

		}
	}

	// 绘画梯形图形:
	@Override
	public void paintGraplic(Canvas canvas, Paint paint, boolean isMoving, boolean isRotation) {
		// Nothing is drawn while both left and top are 0 or less, which is the state right after
		// touch_start zeroes them.
		if (left > 0 || top > 0) {
			// 设置四边界：
			float myleft = Math.min(left, right);
			float myright = Math.max(right, left);
			float mytop = Math.min(top, bottom);
			float mybottom = Math.max(top, bottom);

			// For example, left 300 and right 100 give myleft 100 and width 200, so x1 is 150 and
			// x2 is 250.
			float x1 = myleft + Math.abs(left - right) / 4;
			float x2 = myleft + Math.abs(left - right) * 3 / 4;

			x = x1;
			y = mytop;

			// 构建path 从左上角开始，按照顺时针顺序：
			path.reset();
			// 第一条线：根据触摸移动，重新设置下一个点的位置:
			path.moveTo(x1, mytop);
			// 第二条线：提供了前一条线结束点的坐标:
			path.lineTo(x2, mytop);
			// 第三条线：提供了前一条线结束点的坐标:
			path.lineTo(myright, mybottom);
			// 第四条线：提供了前一条线结束点的坐标:
			path.lineTo(myleft, mybottom);
			// 封闭path:
			path.close();

			// A color of 0 is fully transparent, so that pass is skipped. The outline is drawn
			// first, so the fill then covers the inner half of the stroke.
			if (strokeColor != 0) {
				mPaint.setColor(strokeColor);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(strokeWidth);
				canvas.drawPath(path, mPaint);// 在画布上根据路径绘图
			}
			if (fillColor != 0) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(fillColor);
				canvas.drawPath(path, mPaint);// 在画布上根据路径绘图
			}

		}
	}

	// 设置图形类型:
	@Override
	public void setType() {
		setType(PADElementType.trapezoidal);
	}

	@Override
	public void onSelected() {

	}

	// 绘画开始:
	@Override
	protected void touch_start(float x, float y) {
		// 备份初始值
		tempRight = x;
		// touch_start must run before touch_move, which relies on these saved values and on the
		// zeroed bounds.
		tempBottom = y;
		// 初始化坐标为零：
		left = right = top = bottom = 0;
	}

	// 绘画时移动：
	@Override
	protected void touch_move(float x, float y) {
		// 根据矩形类型设置四个点的坐标:
		left = x;
		// Only the first move copies the start point, because right and bottom are 0 then. Later
		// moves change only left/top.
		top = y;

		// 将最开始的触摸点，设置为当前图形的左上角。
		if (right == 0) {
			right = tempRight;
		}
		if (bottom == 0) {
			bottom = tempBottom;
		}
	}

	// 放开准备绘制：
	@Override
	protected void touch_up(float x, float y) {

	}

	// 移动梯形：
	@Override
	protected void moveGraphic(float x0, float y0, float x, float y) {
		// 修改当前位置:
		this.left += x;
		// x and y are the delta. x0 and y0 are not used.
		this.top += y;

		this.right += x;
		this.bottom += y;
	}

	// 修改图形:
	@Override
	protected void modifyGraphic(float x0, float y0, float x, float y) {
	}

	// 向Document中添加节点
	@Override
	public void addToXml(XmlSerializer xml) throws IllegalArgumentException, IllegalStateException, IOException {
		// Width and height keep their sign (left minus right), so the drag direction survives a
		// save and reload. For example, right 100 and left 300 give width 200 and rx 200.
		// Attributes go on the element the caller has just opened.
		float width = this.left - this.right;
		float height = this.top - this.bottom;
		float rx = (this.right) + width * 0.5f;
		float ry = (this.bottom) + height * 0.5f;

		if (rotateAngle != 0) {
			xml.attribute(null, "transform",
					"rotate(" + Math.toDegrees(rotateAngle) + "," + this.centerX + "," + this.centerY + ")");
		}
		xml.attribute(null, "PropOOS", "0");
		xml.attribute(null, "SSM", "0");

		xml.attribute(null, "stroke-opacity", CharTool.getColorOpacity(strokeColor));
		xml.attribute(null, "fill-opacity", CharTool.getColorOpacity(fillColor));

		xml.attribute(null, "stroke", CharTool.formatColor(strokeColor));
		xml.attribute(null, "stroke-width", String.valueOf(strokeWidth));
		// fill is left out when it is 0, but fill-opacity is always written.
		if (fillColor != 0) {
			xml.attribute(null, "fill", CharTool.formatColor(fillColor));
		}
		xml.attribute(null, "rx", String.valueOf(rx));
		xml.attribute(null, "ry", String.valueOf(ry));

		xml.attribute(null, "x", String.valueOf(this.right));
		xml.attribute(null, "y", String.valueOf(this.bottom));
		xml.attribute(null, "width", String.valueOf(width));
		xml.attribute(null, "height", String.valueOf(height));
		xml.attribute(null, "TPT", "E");

	}

	// 获取标签：
	@Override
	public String getTag() {
		return "trapezia";
	}

	/**
	 * Restores rotation, stroke width, stroke and fill when they are present. x, y, width and
	 * height must be present, and left/top are rebuilt as right/bottom plus the signed size.
	 */
	@Override
	public void readByXml(Node element) {
		Node node = element.getAttributes().getNamedItem("transform");
		if (node != null) {

			String transform = node.getNodeValue();
			if (transform != null) {
				int index1 = transform.indexOf("(") + 1;
				int index2 = transform.indexOf(",");
				if (index1 > 0 && index2 > 0 && index1 < index2) {

					rotateAngle = CharTool.parseFloat(transform.substring(index1, index2)) * Math.PI / 180;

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

		this.right = CharTool.parseFloat(element.getAttributes().getNamedItem("x").getNodeValue());
		this.bottom = CharTool.parseFloat(element.getAttributes().getNamedItem("y").getNodeValue());
		float width = CharTool.parseFloat(element.getAttributes().getNamedItem("width").getNodeValue());
		float height = CharTool.parseFloat(element.getAttributes().getNamedItem("height").getNodeValue());
		// 设置四边界：
		this.left = this.right + width;
		this.top = this.bottom + height;

	}

	/**
	 * Changes only the stroke. The fill color stays as it is.
	 */
	@Override
	public void modifyPaint(int color, int strokeWidth) {
		this.strokeWidth = strokeWidth;
		strokeColor = color;
	}

	/**
	 * Scales about the center. Half the size change moves right/bottom, and left/top are then set
	 * from the new size. For example, right 100, left 300 and scale 1.5 give width 300 and a
	 * change of 50, so right becomes 50 and left 350, and the center stays at 200.
	 */
	@Override
	public void zoomGraphic(float scale) {
		float old_width = this.left - this.right;
		float old_height = this.top - this.bottom;
		float width = old_width * scale;
		float height = old_height * scale;
		// 超出屏幕或过小时不缩放
		if (scale > 1
				&& (Math.abs(width) > DrawPadView.screenWidth || Math.abs(height) > DrawPadView.screenHeight)) {
			// Growing is refused if either new side would exceed the screen, and shrinking is
			// refused below 80 on either side. A scale of 1 falls through and changes nothing.
			return;
		} else if (scale < 1 && (Math.abs(width) < 80 || Math.abs(height) < 80)) {
			return;
		} else {
			Math.abs(1 - scale);
			// The sign of the old size points the change the same way as the box, so a box dragged
			// right to left also keeps its center.
			float right_change = Math.abs(width - old_width) / 2 * Math.signum(old_width);
			float bottom_change = Math.abs(height - old_height) / 2 * Math.signum(old_height);
			if (scale > 1) {

				// 矩形右侧的边界变大，因此距离左面的右边减小
				this.right = this.right - right_change;
				// 矩形每条边的距离原有的距离要减掉width变化的0.5
				// 矩形顶部的边界变大，因此距离左面的右边减小
				this.bottom = this.bottom - bottom_change;
			} else {
				this.right = this.right + right_change;
				// 矩形每条边的距离原有的距离要加下width变化的0.5
				// 矩形顶部的边界变大，因此距离左面的右边增加
				this.bottom = this.bottom + bottom_change;
			}
			// 设置最终的四个点
			this.left = this.right + width;
			this.top = this.bottom + height;

		}
	}

}
