/*
 * Records a freehand stroke as a list of touch points and turns it into an Android Path of
 * quadratic curves. It keeps a bounding box in the inherited left/top/right/bottom fields, where
 * left and top hold the largest X and Y and right and bottom hold the smallest. Touch calls build
 * the path live, while drawBitmap rebuilds it from pointList after the list is replaced, erased or
 * read from XML. The eraser splits the stroke at the touched point and hands the tail to a new
 * PadPath in the given PadCompose. Before the stroke is saved as a polyline, replenishPoint
 * replaces its points with a denser, smoothed set.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.Comparator;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 画路径控件，触摸画出痕迹
 *
 */

public class PadPath extends BaseGraphic {

	/**
	 * Cleared and rebuilt by touch_start and drawBitmap, and extended by each touch_move.
	 */
	private Path mPath;// 画笔路径

	/* 定义笔的默认宽度 */
	public static final int PEN_WIDTH = 2;

	/** 记录上一个点的坐标 */
	private float mX;
	/**
	 * mX and mY hold the previous point; touch_move and drawBitmap use it as the curve's control
	 * point and to find the next midpoint.
	 */
	private float mY;

	/** 橡皮擦的宽度 */
	private int eraserWidth;
	
	/**
	 * Set by setBaseGraphicCenter; transformPoint shifts points by the distance between this
	 * center and the center passed to it.
	 */
	private float baseCenterX;
	
	private float baseCenterY;
	
	/**
	 * 记录画板笔画的点信息集合
	 */
	private ArrayList<Point> pointList = new ArrayList<PadPath.Point>();
	
	private PaintBean paintBean;

	/**
	 * The canvas size is kept so that a stroke split off by eraser is built with the same size.
	 */
	int bitmapWidth, bitmapHegiht;

	public PadPath(PaintBean _paintBean, int canvasWidth, int canvasHegiht) {
		// The stroke takes its color and width from the bean, or black at PEN_WIDTH when the bean
		// is null.
		paintBean = _paintBean;
		bitmapWidth = canvasWidth;
		bitmapHegiht= canvasHegiht;

		setBackground(true);
		setNeedModify(false);

		mPaint = new Paint();

		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setDither(true);
		/* 设置画笔风格 */
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		fillColor = Color.BLACK;
		
		if (paintBean != null) {
			mPaint.setStrokeWidth(paintBean.strokeWidth);
			mPaint.setColor(paintBean.color);
		} else {
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(PEN_WIDTH);
		}

		// The shared bitmap is created only once, at the size given to the first PadPath; later
		// strokes reuse it whatever size they pass.
		if (DrawPadView.mPathBitmap == null) {
			DrawPadView.mPathBitmap = Bitmap
					.createBitmap(canvasWidth, canvasHegiht,
							Bitmap.Config.ARGB_8888);
		}

		mPath = new Path();// 画笔路径

	}

	/**
	 * 设置信息集合，并根据点信息生成路径图形
	 * 
	 * @param points
	 *            点信息集合
	 */
	public void setPointList(ArrayList<Point> points) {
		// The list is stored, not copied, so later edits to it change this stroke; drawBitmap then
		// rebuilds mPath and the box from it.
		pointList = points;
		drawBitmap();
	}

	@Override
	public void paintGraplic(Canvas canvas, Paint paint, boolean hasBorder,
			boolean hasBase) {
		// Draws only this stroke's own path with mPaint; the passed paint and flags are not used.
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public void setType() {
		setType(PADElementType.path);
	}

	/** 比较上下左右值 */
	public void set(float left, float top, float right, float bottom) {
		// Grows the box: left and top keep the largest X and Y, and right and bottom keep the
		// smallest, with 0 treated as not yet set. For example, after points (5,8) and (12,3) the
		// box is right 5, left 12, bottom 3, top 8.
		this.left = Math.max(this.left, left);
		this.top = Math.max(this.top, top);

		if (this.right != 0)
			this.right = Math.min(this.right, right);
		else
			this.right = right;

		if (this.bottom != 0)
			this.bottom = Math.min(this.bottom, bottom);
		else
			this.bottom = bottom;
	}

	public void drawPathToBitmap(Canvas mCanvas) {
		mCanvas.drawPath(mPath, mPaint);
	}

	@Override
	public void onSelected() {

	}

	@Override
	protected void touch_start(float x, float y) {
		// Each new stroke discards the previous path before it starts at the touch point.
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		pointList.add(new Point(mX, mY));

		set(mX, mY, mX, mY);
	}

	@Override
	protected void touch_move(float x, float y) {
		// 绘制路径
		float cX = (mX + x) / 2;
		float cY = (mY + y) / 2;
		// The curve runs from the last midpoint to the midpoint between the previous and new
		// points, with the previous point as control, so the line bends smoothly through the
		// touches; previous (0,0) and new (10,4) end the curve at (5,2).
		mPath.quadTo(mX, mY, cX, cY);
		pointList.add(new Point(x, y));

		mX = x;
		mY = y;

		set(cX, cY, cX, cY);
	}

	@Override
	protected void touch_up(float x, float y) {
		// Closes the gap left by touch_move, which stops each curve halfway to the latest point.
		mPath.lineTo(mX, mY);
	}

	@Override
	public synchronized void eraser(PadCompose padCompose, int eraserWidth,
			float x, float y) {
		this.eraserWidth = eraserWidth;

		// indexOf relies on Point.equals, so it finds the first stored point within 40 units of
		// the touch rather than an exact match.
		boolean haspoints = false;

		// 获取橡皮擦触点的索引
		int index = pointList.indexOf(new Point(x, y));

		if (index >= 0) {
		
			haspoints = true;

			// 截断点信息
			int count = pointList.size();
			ArrayList<Point> newPoints = new ArrayList<Point>();
			// Points after the hit are taken from the end backwards, so newPoints holds the tail
			// in reverse order; removing from the end keeps the lower indexes valid.
			for (int i = count - 1; i > index; i--) {
				newPoints.add(pointList.get(i));
				pointList.remove(i);
			}

			// The touched point itself belongs to neither part.
			pointList.remove(index);

			if (newPoints.size() > 0) {
				// 将截断的点信息生成新的路径对象，并加入padCompose中。

				PaintBean paintBean = new PaintBean(
						mPaint.getColor(),
						(int) mPaint.getStrokeWidth());
				// The tail becomes its own stroke with this stroke's color and width, and
				// setPointList builds its path at once.
				PadPath padPath = new PadPath(paintBean, bitmapWidth, bitmapHegiht);
				padPath.setPointList(newPoints);
				padCompose.addGraphic(padPath);
			}
		}

		// A stroke with no points left gets a zero box.
		if (pointList.size() == 0) {
			left = right = bottom = top = 0;// 置空
		}

		// The stroke is redrawn only when something was cut; drawBitmap also clears the shared
		// bitmap.
		if (haspoints)
			drawBitmap();

	}

	public void drawBitmap() {
		// Clears the bitmap shared by all strokes before the path is rebuilt.
		DrawPadView.mPathBitmap.eraseColor(Color.TRANSPARENT);

		int count = pointList.size();
		float cX, cY;

		mPath.reset();

		if (count > 0) {
			Point p = pointList.get(0);
			mX = p.getX();
			mY = p.getY();
			mPath.moveTo(mX, mY);

			set(mX, mY, mX, mY);
		}

		// Uses the same midpoint curves as touch_move, so a rebuilt stroke matches the one drawn
		// live.
		for (int i = 1; i < count; i++) {
			Point current = pointList.get(i);

			float x = current.getX();
			float y = current.getY();

			cX = (mX + x) / 2;
			cY = (mY + y) / 2;
			mPath.quadTo(mX, mY, cX, cY);

			mX = x;
			mY = y;

			set(cX, cY, cX, cY);
		}

		// 移动到最后一点
		// 与前一点结束连线
		if (count > 0) {
			// Ends with a straight line to the last point, as touch_up does.
			Point last = pointList.get(count - 1);
			mPath.lineTo(last.getX(), last.getY());
			set(last.getX(), last.getY(), last.getX(), last.getY());
		}
	}

	public void clearBitmap() {
		// Clears only the shared bitmap; pointList and mPath are kept.
		DrawPadView.mPathBitmap.eraseColor(Color.TRANSPARENT);
	}

	@Override
	protected void moveGraphic(float x, float y, float moveX, float moveY) {
		
	}

	@Override
	protected void modifyGraphic(float x, float y, float moveX, float moveY) {
		DrawPadView.mPathBitmap.eraseColor(Color.TRANSPARENT);

		// The shift happens only when both moves are positive; otherwise the bitmap is cleared and
		// the path is left as it was.
		if (moveX > 0 && moveY > 0) {

			float startX = 0, startY = 0;
			// Every point and the box move by the same amount.
			for (Point point : pointList) {
				point.setX(point.getX() + moveX);
				point.setY(point.getY() + moveY);
			}

			left += moveX;
			top += moveY;
			right += moveX;
			bottom += moveY;

			int count = pointList.size();
			mPath.reset();
			if (count > 0) {
				Point point = pointList.get(0);
				startX = point.getX();
				startY = point.getY();
				mPath.moveTo(startX, startY);
				point.setX(startX);
				point.setY(startY);
			}

			// Here each curve's control point is the previous point and its end is the current
			// point, so the rebuilt path runs through the stored points rather than their
			// midpoints; the loop stops before the last point, which the lineTo below reaches.
			for (int i = 1; i < count - 1; i++) {
				Point point = pointList.get(i);
				mPath.quadTo(startX, startY, point.getX(), point.getY());
				startX = point.getX();
				startY = point.getY();
				point.setX(startX);
				point.setY(startY);
			}

			if (count > 0) {
				Point point = pointList.get(count - 1);
				startX = point.getX();
				startY = point.getY();
				mPath.lineTo(startX, startY);
				point.setX(startX);
				point.setY(startY);
			}
		}

	}

	@Override
	public void zoomGraphic(float dist) {
	}

	public void replenish(Point before, Point current, Point after) {

		// Appends seg - 1 smoothed points for the span from current to after, weighting before,
		// current and after; when before is null, current is used in its place.
		double length = (after.getX() - current.getX())
				* (after.getX() - current.getX())
				+ (after.getY() - current.getY())
				* (after.getY() - current.getY());
		length = Math.sqrt(length);
		int seg = (int) length;

		// seg is half the span length, kept between 2 and 4: a span of 3 gives 1, raised to 2, and
		// a span of 10 gives 5, cut to 4.
		seg /= 2;

		if (seg <= 1)
			seg = 2;
		if (seg > 4) {
			seg = 4;
		}

		float t = 1.0f / seg;
		float b0, b1, b2;

		for (int j = 1; j < seg; j++) {
			float tj = j * t;
			// Quadratic B-spline weights, which add up to 1; at tj = 0.5 they are 0.125, 0.75 and
			// 0.125.
			b0 = ((tj * tj - 2 * tj + 1) / 2);
			b1 = ((2 * tj - 2 * tj * tj + 1) / 2);
			b2 = (tj * tj / 2);

			float bx, by;
			if (before == null) {

				bx = b0 * current.getX() + b1 * current.getX() + b2
						* after.getX();
				by = b0 * current.getY() + b1 * current.getY() + b2
						* after.getY();
			} else {

				bx = b0 * before.getX() + b1 * current.getX() + b2
						* after.getX();
				by = b0 * before.getY() + b1 * current.getY() + b2
						* after.getY();
			}

			pointList.add(new Point(bx, by));
		}
	}

	public void replenishPoint() {

		// Rebuilds pointList: it keeps the first point, adds smoothed points between each pair of
		// neighbours and ends with the last point; the points between the first and last are not
		// re-added. The box is reset here and grown again by transformMovePoint.
		left = 0;
		right = 0;
		top = 0;
		bottom = 0;

		int count = pointList.size();
		if (pointList != null && count > 0) {

			Point[] points = new Point[count];
			pointList.toArray(points);
			// The array keeps the old points while the list is emptied and refilled.
			pointList.removeAll(pointList);

			// Each span adds at most 3 points because seg is capped at 4, so count * 3 + 16 slots
			// is enough.
			Point[] out = new Point[count * 3 + 16];

			float length;

			float b0, b1, b2;
			int index = 0;
			float bx, by;
			float t;
			int i, j;
			int seg;

			out[index] = new Point(points[0].getX(), points[0].getY());

			points[0].setX(out[index].getX());
			points[0].setY(out[index].getY());
			transformMovePoint(out[index++], 0, 0);

			for (i = 1; i < count; i++) {
				length = (points[i].getX() - points[i - 1].getX())
						* (points[i].getX() - points[i - 1].getX())
						+ (points[i].getY() - points[i - 1].getY())
						* (points[i].getY() - points[i - 1].getY());
				seg = (int) Math.sqrt(length);
				seg = seg / 2;

				if (seg <= 1)
					seg = 2;
				if (seg > 4) {
					seg = 4;
				}

				t = 1.0f / seg;

				// t starts at 1 / seg and grows by that much on each pass, so seg 4 samples at
				// 0.25, 0.5 and 0.75.
				for (j = 1; j < seg; j++) {
					b0 = (t * t - 2 * t + 1) / 2;
					b1 = (2 * t - 2 * t * t + 1) / 2;
					b2 = (t * t) / 2;

					// The first span has no point before it, so its start point is used twice.
					if (i <= 1) {

						bx = b0 * points[i - 1].getX() + b1
								* points[i - 1].getX() + b2
								* points[i].getX();
						by = b0 * points[i - 1].getY() + b1
								* points[i - 1].getY() + b2 * points[i].getY();
					} else {
						bx = b0 * points[i - 2].getX() + b1
								* points[i - 1].getX() + b2
								* points[i].getX();
						by = b0 * points[i - 2].getY() + b1
								* points[i - 1].getY() + b2 * points[i].getY();
					}

					out[index] = new Point(bx, by);
					// Adding with a zero offset appends the point to pointList and grows the box.
					transformMovePoint(out[index++], 0, 0);
					t += 1.0f / seg;
				}
			}

			transformMovePoint(points[points.length - 1], 0, 0);
		}

	}
	
	/**
	 * 对点进行转换
	 * @param point			点数据
	 * @param dist			比例
	 * @param centerX		转换中心点X
	 * @param centerY		转换中心点Y
	 */
	public void transformPoint(Point point, float dist, float centerX, float centerY){
		// 比例大于1时减去中心偏移，否则加上中心偏移
		if (dist > 1) {
			// 转换相乘
			point.setX(point.getX() * dist
					- Math.abs(baseCenterX - centerX));
			point.setY(point.getY() * dist
					- Math.abs(baseCenterY - centerY));
		} else {
			// When dist is 1 or less, the center offset is added instead; x 10 with dist 0.5 and
			// centers 4 apart gives 9.
			point.setX(point.getX() * dist
					+ Math.abs(baseCenterX - centerX));
			point.setY(point.getY() * dist
					+ Math.abs(baseCenterY - centerY));
		}

		// The transformed point is appended, not replaced in place, and the box grows to include
		// it.
		pointList.add(point);

		// 记录各点最大值，以求得中心点
		if (right == 0)
			right = point.getX();
		if (bottom == 0)
			bottom = point.getY();

		right = Math.min(right, point.getX());
		left = Math.max(left, point.getX());
		top = Math.max(top, point.getY());
		bottom = Math.min(bottom, point.getY());
	}
	
	/**
	 * 对点进行偏移
	 * @param point			点数据
	 * @param moveX			X方向移动量
	 * @param moveY			Y方向移动量
	 */
	public void transformMovePoint(Point point, float moveX, float moveY){
		// Moves the point in place and then appends it, so a point already in pointList would be
		// listed twice.
		point.setX(point.getX() + moveX);
		point.setY(point.getY() + moveY);

		pointList.add(point);

		// 记录各点最大值，以求得中心点
		if (right == 0)
			right = point.getX();
		if (bottom == 0)
			bottom = point.getY();

		right = Math.min(right, point.getX());
		left = Math.max(left, point.getX());
		top = Math.max(top, point.getY());
		bottom = Math.min(bottom, point.getY());
	}

	/**
	 * A mutable coordinate pair whose equality is by distance, not by exact value.
	 */
	class Point {
		private float x, y;

		public float getX() {
			return this.x;
		}

		public void setX(float _x) {
			this.x = _x;
		}

		public float getY() {
			return this.y;
		}

		public void setY(float _y) {
			this.y = _y;
		}

		public Point(float _x, float _y) {
			this.x = _x;
			this.y = _y;
		}

		public String toString() {
			return "point:" + x + " " + y;
		}

		/** 两点距离不超过40即视为相等 */
		public boolean equals(Object object) {
			boolean flag = false;
			if (object != null && object instanceof Point) {
				Point temp = (Point) object;
				float tempX = x - temp.getX();
				float tempY = y - temp.getY();

				double dist = Math.sqrt(Math.pow(tempX, 2) + Math.pow(tempY, 2));

				// Points up to 40 units apart count as equal: (0,0) and (24,32), exactly 40 apart,
				// match, while (0,0) and (30,30), about 42.4 apart, do not.
				if (dist <= 40) {
					flag = true;
				}
			}
			return flag;
		}

	}
	
	/**
	 * Orders by Y, returning 1 when the first point has the larger Y and 0 otherwise.
	 */
	class SortByY implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Point s1 = (Point) o1;
			Point s2 = (Point) o2;
			return s1.getY() > s2.getY() ? 1 : 0;
		}
	}

	class SortByX implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Point s1 = (Point) o1;
			Point s2 = (Point) o2;
			return s1.getX() > s2.getX() ? 1 : 0;
		}
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public void addToXml(XmlSerializer xml) throws IllegalArgumentException,
			IllegalStateException, IOException {
		
		// Smoothing runs on every save and replaces pointList, so the stroke held in memory
		// changes each time it is saved.
		replenishPoint();
		
		int count = pointList.size();
		
		// A stroke with fewer than two points writes nothing.
		if (count >= 2){
			xml.startTag(null, "polyline");

			if (rotateAngle != 0) {
				xml.attribute(
						null,
						"transform",
						"rotate(" + Math.toDegrees(rotateAngle) + "," + centerX
								+ "," + centerY + ")");
			}

			float w = Math.abs(left - right);
			float h = Math.abs(top - bottom);

			// rx and ry are the box center, so X from 10 to 30 gives rx 20; the same values are
			// written as cx and cy.
			float rx = right + w / 2;
			float ry = bottom + h / 2;

			xml.attribute(null, "PropOOS", "0");
			xml.attribute(null, "SSM", "0");

			xml.attribute(null, "stroke-opacity", "255");
			xml.attribute(null, "fill-opacity", "255");
			xml.attribute(null, "stroke", CharTool.formatColor(mPaint.getColor()));
			xml.attribute(null, "stroke-width", String.valueOf(mPaint.getStrokeWidth()));
			xml.attribute(null, "rx", String.valueOf(rx));
			xml.attribute(null, "ry", String.valueOf(ry));
			xml.attribute(null, "cx", String.valueOf(rx));
			xml.attribute(null, "cy", String.valueOf(ry));
			
			xml.attribute(null, "pendashstyle", "value_not_set");
			xml.attribute(null, "penstartcap", "round");
			xml.attribute(null, "pendendcap", "round");
			

			// points
			StringBuffer sb = new StringBuffer();
			// Points are written as "x,y" pairs separated by single spaces, the format that
			// readByXml splits.
			for (int i = 0; i < count; i++) {
				Point point = pointList.get(i);
				sb.append(point.getX());
				sb.append(",");
				sb.append(point.getY());
				if(i < count - 1){
					sb.append(" ");
				}
			}
			
			xml.attribute(null, "points", sb.toString());

			xml.endTag(null, "polyline");
		}	
		
	}

	@Override
	public void readByXml(Node element) {
		// attr 
		Node node = element.getAttributes().getNamedItem("transform");
		if (node != null) {
			String transform = node.getNodeValue();
			
			if (transform != null){
				// The angle is the text between "(" and the first comma, converted from degrees to
				// radians; "rotate(90,5,5)" gives π/2.
				int i = transform.indexOf("(") + 1;
				int j = transform.indexOf(",");
				if(i > 0 && j > 0 && i < j){
					rotateAngle = CharTool.parseFloat(transform.substring(i, j)) * Math.PI / 180.0;
				}
			}
		}
		
		String stroke_width = element.getAttributes().getNamedItem("stroke-width").getNodeValue();
		if (stroke_width != null) {
			mPaint.setStrokeWidth(CharTool.parseFloat(stroke_width));
		}
		
		String stroke = element.getAttributes().getNamedItem("stroke").getNodeValue();
		if (stroke != null) {
			int color = CharTool.transformColor(stroke);
			mPaint.setColor(color);
		}		
		
		String points = element.getAttributes().getNamedItem("points").getNodeValue();			
		// An item is parsed only if a comma follows at least one character. Points are added to
		// any already in pointList, and the box grows as in transformMovePoint.
		String[] strs = CharTool.filterSpecialCharacters(points).split(" ");
		if (strs != null && strs.length > 0) {
			for (String s : strs) {
				
				int index = s.indexOf(",");
				if(index > 0){
					float x = CharTool.parseFloat(s.substring(0, index));
					float y = CharTool.parseFloat(s.substring(index + 1));
					
					if (bottom == 0)
						bottom = y;
					bottom = Math.min(y, bottom);
					top = Math.max(top, y);

					if (right == 0)
						right = x;
					right = Math.min(right, x);
					left = Math.max(left, x);
					
					pointList.add(new Point(x, y));
				}
			}
			
			// Builds mPath from the loaded points.
			drawBitmap();
		}		
	}

	@Override
	public void modifyPaint(int color, int strokeWidth) {
		// Changes mPaint directly, so the next draw uses the new color and width.
		mPaint.setColor(color);
		mPaint.setStrokeWidth(strokeWidth);
	}
	
	public void setBaseGraphicCenter(float x, float y){
		// Only transformPoint reads this center.
		baseCenterX = x;
		baseCenterY = y;
	}
	
}
