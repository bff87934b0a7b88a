/*
 * Abstract base for an editable shape held as bounds (left, top, right, bottom), a rotation angle
 * about its centre, fill and stroke colours, and lock, background and selection flags. paint
 * rotates the canvas about the centre, lets the subclass draw, and for a selected shape draws a
 * frame whose handle boxes the inner MoveRim stores. getMoveRimType hit-tests a touch against
 * those boxes, and modify then rotates or resizes with the handle it found. Calls that change
 * geometry run a subclass hook and then calcCenter, so the centre follows the bounds.
 */
package com.calvetro.tracebook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calvetro.tracebook.graphic.PadCompose;
import com.calvetro.tracebook.graphic.PadPath;
import com.calvetro.tracebook.graphic.PadText;
import com.calvetro.tracebook.type.PADElementType;
import com.calvetro.tracebook.type.PaintType;
import com.calvetro.tracebook.type.SelectedRimType;

import java.io.IOException;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public abstract class BaseGraphic implements GraphicListener {
	
	/**
	 * Padding in pixels added on every side of the frame when paintSelectedRim gets isRotation
	 * true.
	 */
	protected static final int SELECTED_LENGTH = 5;
	
	/**
	 * Half the side of a handle, so each handle is an 8 by 8 box centred on its anchor point.
	 */
	private static final int SELECTED_RIM_RADIUS = 4;
	/**
	 * Extra touch margin for handles; MoveRim.isContains adds half of it (15 px) on each side, so
	 * an 8 px handle answers to a 38 px square.
	 */
	private static final int SELECTED_RIM_LINE_LENGTH = 30;
	
	/**
	 * 是否能旋转
	 */
	protected boolean isRotation = true;
	/**
	 * 图形是否已修改
	 */
	protected boolean isModify;
	/**
	 * 填充颜色
	 */
	protected int fillColor;
	/**
	 * 画笔颜色
	 */
	protected int strokeColor = Color.BLACK;
	/**
	 * 画笔宽度
	 */
	protected float strokeWidth = 2F;
	
	/**
	 * Bounds in canvas pixels; modify stores them with left as the larger x and top as the larger
	 * y, while paintSelectedRim and isContains take max/min and accept either order.
	 */
	protected float left;
	protected float top;
	protected float right;
	protected float bottom;
	
	/**
	 * 变形旋转度
	 */
	protected double rotateAngle;
	/**
	 * 用于编辑选择
	 */
	protected Rect selectedRect;
	/**
	 * 编辑线框画笔
	 */
	protected Paint selectPaint;
	/**
	 * 是否锁定
	 */
	protected boolean isLck;
	/**
	 * 是否在背景
	 */
	private boolean isBackground;
	
	/**
	 * When set, paint does not rotate the canvas for this shape.
	 */
	private boolean isGroup;
	
	/**
	 * 是否要编辑(绘制编辑控制点)
	 */
	private boolean isNeedModify = true;
	
	protected String tag;
	/**
	 * 图形是否已选中
	 */
	protected boolean selected;
	
	private PADElementType type;
	/**
	 * 旋转缩放移动画笔
	 */
	protected Paint mPaint;
	/**
	 * 是否在移动中
	 */
	protected boolean isMoving;
	/**
	 * 上一次操作的位置区域
	 */
	protected float moveX;
	protected float moveY;
	
	/**
	 * Created by the first paintSelectedRim call made while not moving; until then getMoveRimType
	 * reports normal.
	 */
	protected MoveRim moveRim;
	/**
	 * 图形中心x
	 */
	protected float centerX;
	/**
	 * 图形中心y
	 */
	protected float centerY;
	/**
	 * 用于触屏操作,起始位置
	 */
	protected float startX;
	protected float startY;
	
	
	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
	
	/**
	 * getTag is abstract and runs here before the subclass's field initializers and constructor
	 * body, so an override must not rely on them. isNeedModify starts true at its field but is
	 * switched off here, so handles stay hidden until setNeedModify(true). calcCenter on the
	 * still-zero bounds gives a centre of (0, 0).
	 */
	public BaseGraphic() {
		if (selectedRect == null) {
			selectedRect = new Rect();
		}
		
		selectPaint = new Paint();
		selectPaint.setAntiAlias(true); // 去除画笔锯齿
		selectPaint.setDither(true); // 设置图像抖动处理
		selectPaint.setColor(0xFF0303AA);
		selectPaint.setStyle(Paint.Style.STROKE);// 设置为描边
		selectPaint.setStrokeJoin(Paint.Join.ROUND);// 设置连接处为圆角
		selectPaint.setStrokeCap(Paint.Cap.ROUND);// 设置线头为圆角
		selectPaint.setStrokeWidth(2);// 设定画笔大小
		tag = getTag();
		setNeedModify(false);
		calcCenter();
	}

	public boolean isLck() {
		return isLck;
	}

	public void setLck(boolean isLck) {
		this.isLck = isLck;
	}
	
	public boolean isBackground() {
		return isBackground;
	}

	public void setBackground(boolean isBackground) {
		this.isBackground = isBackground;
	}

	public void setRotation(boolean isRotation) {
		this.isRotation = isRotation;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public boolean isNeedModify() {
		return isNeedModify;
	}

	public void setNeedModify(boolean isNeedModify) {
		this.isNeedModify = isNeedModify;
	}

	public PADElementType getType() {
		return type;
	}

	public void setType(PADElementType type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		// onSelected runs only when selecting; clearing the flag fires nothing.
		if (selected) {
			onSelected();
		}
	}

	/**
	 * Midpoint of the bounds in either order: left 100 and right 20 give centerX = 100 - 80/2 =
	 * 60; top 10 and bottom 50 give centerY = 50 + (-40)/2 = 30.
	 */
	public void calcCenter() {
		float rect_width = left  - right;
		float rect_heigth = top - bottom;
		centerX = left - rect_width / 2;
		centerY = bottom + rect_heigth / 2; 
	}
	
	
	/**
	 * 绘制选择框
	 */
	public void paintSelectedRim(Canvas canvas, float left, float top, float right, float bottom, boolean isMoving, boolean isRotation) {
		if (!isLck && !isBackground) {
			// left_rim and top_rim get the larger x and y and right_rim and bottom_rim the
			// smaller, so the frame comes out the same for bounds given in any order.
			float  left_rim = Math.max(left, right);
			float  top_rim = Math.max(top, bottom);
			float  right_rim = Math.min(left, right);
			float  bottom_rim = Math.min(top, bottom);
			
			if (isRotation) {
				left_rim += SELECTED_LENGTH;
		        top_rim += SELECTED_LENGTH;
		        right_rim -= SELECTED_LENGTH;
		        bottom_rim -= SELECTED_LENGTH;
			} 
			
			// Rect.set takes (left, top, right, bottom), so the smaller values go first.
			selectedRect.set((int)right_rim, (int)bottom_rim, (int)left_rim, (int)top_rim);
	        
	        //画选择框
	        RectF oval_top = null;
	        RectF oval_top_right = null;
	        RectF oval_bottom_right = null;
	        RectF oval_top_left = null;
	        RectF oval_bottom_left = null;
	        Rect rect_left = null;
	        Rect rect_right = null;
	        Rect rect_top = null;
	        Rect rect_bottom = null;
	        // Handles are drawn filled and only when isNeedModify: circles on the four corners and
	        // squares on the four edge midpoints. The centre is recomputed from the padded frame,
	        // which lands on the same point as calcCenter because the padding is symmetric.
	        if (isNeedModify) {
	        	   selectPaint.setStyle(Paint.Style.FILL);
	        	   
	    	        // On the y-down canvas the smaller y is the visual top, so this corner is
	    	        // anchored at (max x, min y).
	    	        oval_top_right = new RectF(left_rim + SELECTED_RIM_RADIUS, bottom_rim + SELECTED_RIM_RADIUS, left_rim - SELECTED_RIM_RADIUS, bottom_rim - SELECTED_RIM_RADIUS);
	    	        canvas.drawOval(oval_top_right, selectPaint);
	    	        
	    	        oval_bottom_right = new RectF(left_rim + SELECTED_RIM_RADIUS, top_rim + SELECTED_RIM_RADIUS, left_rim - SELECTED_RIM_RADIUS, top_rim - SELECTED_RIM_RADIUS);
	    	        canvas.drawOval(oval_bottom_right, selectPaint);
	    	        
	    	        oval_top_left = new RectF(right_rim + SELECTED_RIM_RADIUS, bottom_rim + SELECTED_RIM_RADIUS, right_rim - SELECTED_RIM_RADIUS, bottom_rim - SELECTED_RIM_RADIUS);
	    	        canvas.drawOval(oval_top_left, selectPaint);
	    	        
	    	        oval_bottom_left = new RectF(right_rim + SELECTED_RIM_RADIUS, top_rim + SELECTED_RIM_RADIUS, right_rim - SELECTED_RIM_RADIUS, top_rim - SELECTED_RIM_RADIUS);
	    	        canvas.drawOval(oval_bottom_left, selectPaint);
	    	        
	        		float rect_width = left_rim  - right_rim;
	    			float rect_heigth = top_rim - bottom_rim;
	    	        centerX = left_rim - rect_width / 2; 
	    	        centerY = bottom_rim + rect_heigth / 2; 
	    	        
	    	        rect_left = new Rect((int)right_rim + SELECTED_RIM_RADIUS, (int)centerY + SELECTED_RIM_RADIUS, (int)right_rim - SELECTED_RIM_RADIUS, (int)centerY  - SELECTED_RIM_RADIUS );
	    	        canvas.drawRect(rect_left, selectPaint);
	    	        
	    	        rect_right = new Rect((int)left_rim + SELECTED_RIM_RADIUS, (int)centerY + SELECTED_RIM_RADIUS, (int)left_rim - SELECTED_RIM_RADIUS, (int)centerY - SELECTED_RIM_RADIUS );
	    	        canvas.drawRect(rect_right, selectPaint);
	    	        
	    	        rect_top = new Rect((int)centerX + SELECTED_RIM_RADIUS, (int)bottom_rim + SELECTED_RIM_RADIUS, (int)centerX - SELECTED_RIM_RADIUS, (int)bottom_rim - SELECTED_RIM_RADIUS);
	    	        canvas.drawRect(rect_top, selectPaint);
	    	        
	    	        rect_bottom = new Rect((int)centerX + SELECTED_RIM_RADIUS, (int)top_rim + SELECTED_RIM_RADIUS, (int)centerX - SELECTED_RIM_RADIUS, (int)top_rim - SELECTED_RIM_RADIUS);
	    	        canvas.drawRect(rect_bottom, selectPaint);
	        }
	    	// Style goes back to STROKE so the frame outline below is drawn as a line.
	    	selectPaint.setStyle(Paint.Style.STROKE);
			
	        // Handle boxes are saved only while not moving, so during a drag the hit boxes stay
	        // where the last still frame put them. When handles were not drawn every argument is
	        // null and the saved rows stay as they were.
	        if (!isMoving) {
		        if (moveRim == null) {
		        	moveRim = new MoveRim();
		        }
		        moveRim.saveSelectedCoordinate(oval_top_right, oval_bottom_right, oval_top_left, oval_bottom_left, rect_left, rect_right, rect_top, rect_bottom, oval_top);
	        }
	        
	        canvas.drawRect(selectedRect, selectPaint);
		}
	}
	
	/**
	 * Maps a touch to the handle under it, allowing for rotation; normal means no handle was hit
	 * or none has been saved yet.
	 */
	public SelectedRimType getMoveRimType(float x, float y) {
		if (moveRim != null) {
			return moveRim.getSelectedRimType(rotateAngle, x, y);
		} else {
			return SelectedRimType.normal;
		}
	}
	
	
	public void modify(SelectedRimType type, float x, float y, float moveX, float moveY) {
		if (!isLck && !isBackground) {
			switch (type) {
				case oval_top:
					// Angle of the touch around the centre, 0 when the touch is straight above it:
					// a touch level with the centre on its right gives atan2(negative, 0) = -pi/2,
					// so rotateAngle = pi/2, a quarter turn clockwise on the y-down canvas.
					rotateAngle = - Math.atan2(centerX - x, centerY - y);
					onModifyRotateAngle();
					break;

				default:
					// changeRect hands back a shared object that its next call overwrites, so its
					// fields are read straight away.
					MoveRim.TempRect rect = moveRim.changeRect(type, getLeft(), getTop(), getRight(), getBottom(),  moveX, moveY);
					
					// Each axis takes the new span only if it stays wider than 40 px; otherwise
					// that axis keeps its old bounds, so a drag cannot shrink a shape past that
					// width. Accepted values are reordered so left and top hold the larger
					// coordinates.
					if (Math.abs(rect.left - rect.right) > 40) {
						left = Math.max(rect.left, rect.right);
						right = Math.min(rect.left, rect.right);
					} 
					
					if (Math.abs(rect.top - rect.bottom) > 40) {
						top = Math.max(rect.top, rect.bottom);
						bottom = Math.min(rect.top, rect.bottom);
					} 
					
					// The subclass hook sees the new bounds, and calcCenter must follow so the
					// centre matches them.
					modifyGraphic(x, y, moveX, moveY);
					calcCenter();
					break;
			}
		}
	}
	
	protected  void onModifyRotateAngle() {
		
	}

	public void setRotateAngle(double rotateAngle) {
		// Ignored for locked or background shapes; otherwise the subclass is told through
		// onModifyRotateAngle.
		if (!isLck && !isBackground) {
			this.rotateAngle = rotateAngle;
			onModifyRotateAngle();	
		}
	}

	/**
	 * Maps the touch through the angle between it and rotateAngle, then tests it against the
	 * unrotated bounds. With rotateAngle 0 and centre (50, 50), the point (40, 30) gives n1 = 10,
	 * m1 = 20 and maps to (40, 70), its mirror across the centre line, which a box centred there
	 * holds exactly when it holds (40, 30).
	 */
	public boolean isContains(float x, float y) {
		double n1 = centerX - x;
		double m1 = centerY - y;
		double sourAngle = Math.atan(m1/n1);
		double rectRadius = Math.sqrt( Math.pow(-n1, 2) + Math.pow(-m1, 2));
		
		double tempX = centerX - Math.cos(rotateAngle - sourAngle) * rectRadius;
		double tempY = centerY - Math.sin(rotateAngle - sourAngle) * rectRadius;
		
		float maxX = Math.max(getLeft(), getRight());
		float minX = Math.min(getLeft(), getRight());
		float maxY = Math.max(getTop(), getBottom());
		float minY = Math.min(getTop(), getBottom());

		return  tempX >= minX && tempX <= maxX &&  tempY >= minY && tempY <= maxY;
	}
	
	/**
	 * True when the centre lies inside the given box, whose corners may come in any order.
	 */
	public boolean isCenterContains(float left, float top, float right, float bottom) {
		return centerX >= Math.min(left, right) && centerX <= Math.max(left, right) &&  centerY >= Math.min(top, bottom) && centerY <= Math.max(top, bottom);
	}
	
	public double getRotateAngle() {
		return rotateAngle;
	}

	public void paint(Canvas canvas, Paint paint, boolean isMoving, boolean isRotation) {
		// Rotation is skipped inside a group or at angle 0, and save and restore use the same test
		// so they pair up. The frame is drawn inside the rotated canvas and turns with the shape,
		// which is why MoveRim rotates stored handle positions when hit-testing.
		if (!isGroup && rotateAngle != 0) {
			canvas.save();
			canvas.rotate((float) Math.toDegrees(rotateAngle), centerX, centerY);
		}
		paintGraplic(canvas, paint, isMoving, isRotation);
		if (!isLck && !isBackground && selected) {
			paintSelectedRim(canvas, getLeft(), getTop(), getRight(), getBottom(), isMoving, isRotation); 
		}
		if (!isGroup && rotateAngle != 0) {
			canvas.restore();
		}
	}

	public void setLRTB(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return bottom;
	}

	@Override
	public void zoomGraphicBase(float dist) {
		// Zoom is refused for locked and background shapes.
		if (!isLck && !isBackground) {
			zoomGraphic(dist);
			calcCenter();
		}
	}

	@Override
	public void moveAllGraphicBase(float x, float y, float moveX, float moveY) {
		// Unlike moveGraphicBase, this moves the shape even when it is locked or in the
		// background.
		moveGraphic(x, y, moveX, moveY);
		calcCenter();
	}

	@Override
	public void moveGraphicBase(float x, float y, float moveX, float moveY) {
		if (!isLck && !isBackground) {
			moveGraphic(x, y, moveX, moveY);
			calcCenter();
		}
	}
	
	@Override
	public void touch_startGraphic(float x, float y) {
		// The touch callbacks are not gated by lock or background; each recomputes the centre
		// after the subclass has updated the bounds.
		touch_start(x,y);
		calcCenter();
	}

	@Override
	public void touch_moveGraphic(float x, float y) {
		touch_move(x,y);
		calcCenter();
	}

	@Override
	public void touch_upGraphic(float x, float y) {
		touch_up(x,y);
		calcCenter();
	}

	@Override
	public void readXMLToGrahpic(Node element) {
		readByXml(element);
		// Lck equal to "1" locks the shape; another value or a missing attribute leaves isLck as
		// it was rather than clearing it.
		if (element != null) {
			Node node = element.getAttributes().getNamedItem("Lck");
			if (node != null) { //是否锁定
				String lck = node.getNodeValue();
			    if (lck != null ) {
			    	if (lck.equals("1")) {
			    		isLck = true;
			    	} 
			    	
			    }
			}
		}
		calcCenter();
	}
	
	/**
	 * 获取前端设置的透明度
	 * @param alpha
	 * @param color
	 * @return
	 */
	protected int transformAlpha(int alpha, int color) {
		// Keeps the low six hex digits (RGB) of color and puts a two-digit alpha in front: alpha
		// 128 with 0xFF112233 gives "80" + "112233", parsed as 0x80112233. When the joined string
		// is not eight digits, as with 0x0000FF (hex "ff") or an alpha above 255, 0 is returned.
		String colorStr = Integer.toHexString(color);
		int len = colorStr.length();
		if ( len > 6) {
			colorStr = colorStr.substring(len - 6, len);
		}

		String alphaStr = Integer.toHexString(alpha);

		if (alphaStr.length() == 1) {
			alphaStr = "0" + alphaStr;
		}

		colorStr = alphaStr + colorStr;

		if (colorStr.length() == 8) {
			return Color.parseColor("#" + colorStr);
		} else {
			return 0;
		}
	}
	
	
	/**
	 * 修改颜色,保留原透明度
	 * @param paintType
	 * @param color
	 */
	public void modifyPaintColor(PaintType paintType, int color) {
		// Keeps the current alpha across a colour change: a fill of 0x80112233 has hex "80112233",
		// whose leading "80" gives alpha 128. A current colour of 0 leaves alpha at 255, fully
		// opaque.
		int alpha = 255;
		{
			String colorStr = null;
			switch (paintType) {
			case fill:
				if (fillColor != 0) {
					colorStr = Integer.toHexString(fillColor);
					int len = colorStr.length();
					if ( len > 6) {
						colorStr = colorStr.substring(0, len - 6);
					}
				}
				
				if (colorStr != null) {
					alpha = Integer.parseInt(colorStr, 16);
				}
				break;
	
			case stroke:
				if (strokeColor != 0) {
					colorStr = Integer.toHexString(strokeColor);
					int len = colorStr.length();
					if ( len > 6) {
						colorStr = colorStr.substring(0, len - 6);
					}
				}
				
				if (colorStr != null) {
					alpha = Integer.parseInt(colorStr, 16);
				}
				break;
			}
			
			int transformAlpha = transformAlpha(alpha, color);
			
			switch (paintType) {
			case fill:
				fillColor = transformAlpha;
				// syncColor may overwrite both colours for text, path and compose shapes.
				syncColor(transformAlpha);
				break;
	
			case stroke:
				strokeColor = transformAlpha;
				syncColor(transformAlpha);
				// For stroke the drawing paint is updated too, when one exists.
				if (mPaint != null) {
					mPaint.setColor(strokeColor);
				}
				break;
			}
		}
	}
	/**
	 * 修改透明度
	 * @param paintType
	 * @param alpha
	 */
	public void modifyPaintColorAlpha(PaintType paintType, int alpha) {
		int color = 0;
		switch (paintType) {
		case fill:
			color = fillColor;
			break;

		case stroke:
			color = strokeColor;
			break;
		}
		String fillColorStr = Integer.toHexString(color);
		char temp[] = fillColorStr.toCharArray();
		StringBuffer sb = new StringBuffer();
		// Left-pads the hex to eight digits so the last six are always the RGB part: 0x0000FF
		// becomes "000000ff".
		for( int i = temp.length;i < 8;i++){
			sb.append('0');
		}
		sb.append(fillColorStr);
		fillColorStr = sb.toString();
		
		String alphaStr = Integer.toHexString(alpha);

		/**
		 * 若传过来alpha值为0,将alpha值设置为1 目的在于去掉alpha为0的情况
		 * 若不设置,fillColor会变为0
		 */
		if(alphaStr.equals("0")){
			alphaStr = "1";
		}

		if (alphaStr.length() == 1) {
			alphaStr = "0" + alphaStr;
		}
		// After padding the length is 8, so the two old alpha digits are replaced: BLACK
		// 0xFF000000 with alpha 0x40 becomes "40000000".
		int len = fillColorStr.length();
		if ( len > 6) {
			fillColorStr = alphaStr + fillColorStr.substring(len - 6, len);
		}
		color = Color.parseColor("#" + fillColorStr);
		
		switch (paintType) {
		case fill:
			fillColor = color;
			syncColor(color);
			break;

		case stroke:
			strokeColor = color;
			syncColor(color);
			if (mPaint != null) {
				mPaint.setColor(strokeColor);
			}
			break;
		}
	}
	
	
	/**
	 * 同步颜色
	 */
	public void syncColor(int color) {
		// Only text, path and compose shapes copy a nonzero colour into fill, stroke and mPaint,
		// which must then be set; a colour of 0 or any other shape type changes nothing.
		if (this instanceof PadText) {
			if (color != 0) {
				fillColor = color;
				strokeColor = color;
				mPaint.setColor(color); 
			}
		} else if (this instanceof PadPath) {
			if (color != 0) {
				fillColor = color;
				strokeColor = color;
				mPaint.setColor(color); 
			}
		} else if (this instanceof PadCompose) {
			if (color != 0) {
				fillColor = color;
				strokeColor = color;
				mPaint.setColor(color); 
			}
		}
	}

	public void modifyPaintStrokeWidth(int strokeWidth) {
		// The width is stored even with no paint yet; mPaint follows only when present.
		this.strokeWidth = strokeWidth;
		if (mPaint != null) {
			mPaint.setStrokeWidth(strokeWidth);
		}
	}
	
	/**
	 * Does nothing here; a subclass that supports erasing overrides it.
	 */
	public void eraser(PadCompose padCompose, int eraserWidth, float x, float y) {
		
	}
	
	public void reLoadRLTB() {
		
	}
	
	abstract public String getTag();
	abstract public void paintGraplic(Canvas canvas, Paint paint, boolean isMoving, boolean isRotation);
	abstract public void setType();
	abstract public void zoomGraphic(float dist);
	abstract protected void touch_start(float x, float y) ;
	abstract protected void touch_move(float x, float y) ;
	abstract protected void touch_up(float x, float y) ;
	abstract protected void readByXml(Node element);
	abstract public void modifyPaint(int paintType, int strokeWidth) ;
	/**
	 * Called by modify after the new bounds are stored, with the raw touch and its delta.
	 */
	abstract protected void modifyGraphic(float x, float y, float moveX, float moveY);
	abstract protected void moveGraphic(float x, float y, float moveX, float moveY);
	
	abstract public void addToXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException ; 
	
	
	
	/**
	 * Keeps the handle boxes from the last still frame, answers which one a touch hits, and works
	 * out how each handle resizes the bounds.
	 */
	class MoveRim {
		/**
		 * Each constant is a row index in selected_rim_coordinate; top-right is row 0 and
		 * bottom-right row 1, and getSelectedRimType depends on this order.
		 */
		private static final int TYPE_OVAL_BOTTOM_RIGHT = 1;
		private static final int TYPE_OVAL_TOP_RIGHT = 0;
		private static final int TYPE_OVAL_TOP_LEFT = 2;
		private static final int TYPE_OVAL_BOTTOM_LEFT = 3;
		private static final int TYPE_RECT_LEFT = 4;
		private static final int TYPE_RECT_RIGHT = 5;
		private static final int TYPE_RECT_TOP = 6;
		private static final int TYPE_RECT_BOTTOM = 7;
		private static final int TYPE_OVAL_TOP = 8;
		
		private TempRect temp;
		private int selected_rim_coordinate[][];
		
		public MoveRim() {
			// Nine rows of left, top, right, bottom; rows never saved stay all zero.
			selected_rim_coordinate = new int[9][4];
			if (temp == null) {
				temp = new TempRect();
			}
		}

		private void setSelected_rim_coordinate(int type, int[] selected_rim_coordinate) {
			this.selected_rim_coordinate[type] = selected_rim_coordinate;
		}


		//保存坐标
		public void saveSelectedCoordinate(RectF oval_top_right, RectF oval_bottom_right, RectF oval_top_left, RectF oval_bottom_left, Rect rect_left, 
				Rect rect_right, Rect rect_top, Rect rect_bottom, RectF oval_top) {
			// Null boxes are skipped so their rows keep earlier values; float boxes are truncated
			// to int.
			if (oval_top_right != null) {
				setSelected_rim_coordinate(TYPE_OVAL_TOP_RIGHT, new int[]{(int)oval_top_right.left, (int)oval_top_right.top, (int)oval_top_right.right, (int)oval_top_right.bottom});
			}
			if (oval_bottom_right != null) {
				setSelected_rim_coordinate(TYPE_OVAL_BOTTOM_RIGHT, new int[]{(int)oval_bottom_right.left, (int)oval_bottom_right.top, (int)oval_bottom_right.right, (int)oval_bottom_right.bottom});
			}
			
			if (oval_top_left != null) {
				setSelected_rim_coordinate(TYPE_OVAL_TOP_LEFT, new int[]{(int)oval_top_left.left, (int)oval_top_left.top, (int)oval_top_left.right, (int)oval_top_left.bottom});
			}
			if (oval_bottom_left != null) {
				setSelected_rim_coordinate(TYPE_OVAL_BOTTOM_LEFT, new int[]{(int)oval_bottom_left.left, (int)oval_bottom_left.top, (int)oval_bottom_left.right, (int)oval_bottom_left.bottom});
			}
			if (rect_left != null) {
				setSelected_rim_coordinate(TYPE_RECT_LEFT, new int[]{rect_left.left, rect_left.top, rect_left.right, rect_left.bottom});
			}
			if (rect_right != null) {
				setSelected_rim_coordinate(TYPE_RECT_RIGHT, new int[]{rect_right.left, rect_right.top, rect_right.right, rect_right.bottom});
			}
			if (rect_top != null) {
				setSelected_rim_coordinate(TYPE_RECT_TOP, new int[]{rect_top.left, rect_top.top, rect_top.right, rect_top.bottom});
			}
			if (rect_bottom != null) {
				setSelected_rim_coordinate(TYPE_RECT_BOTTOM, new int[]{rect_bottom.left, rect_bottom.top, rect_bottom.right, rect_bottom.bottom});
			}
			if (oval_top != null) {
				setSelected_rim_coordinate(TYPE_OVAL_TOP, new int[]{(int)oval_top.left, (int)oval_top.top, (int)oval_top.right, (int)oval_top.bottom});
			}
		}
		
		/**
		 * 获取点击的操作点
		 * @param rotateAngle
		 * @param x
		 * @param y
		 * @return
		 */
		public SelectedRimType getSelectedRimType(double rotateAngle, float x, float y) {
			// type counts rows in order, so it equals the row index, and the first row whose touch
			// box holds the point wins. Touch boxes are 38 px wide, so on a small shape a corner
			// and a side handle can overlap and the corner, on the lower row, is chosen.
			int type = 0;
			for (int[] rim : selected_rim_coordinate) {
				if (isContains(rotateAngle, x, y, rim[0], rim[1], rim[2], rim[3])) {
					switch (type) {
						case TYPE_OVAL_BOTTOM_RIGHT:
							return SelectedRimType.oval_bottom_right;
			
						case TYPE_OVAL_TOP_RIGHT:
							return SelectedRimType.oval_top_right;
							
						case TYPE_OVAL_TOP_LEFT:
							return SelectedRimType.oval_top_left;
							
						case TYPE_OVAL_BOTTOM_LEFT:
							return SelectedRimType.oval_bottom_left; 

						case TYPE_RECT_LEFT:
							return SelectedRimType.rect_left; 

						case TYPE_RECT_RIGHT:
							return SelectedRimType.rect_right; 

						case TYPE_RECT_TOP:
							return SelectedRimType.rect_top; 

						case TYPE_RECT_BOTTOM:
							return SelectedRimType.rect_bottom; 
							
						case TYPE_OVAL_TOP:
							return SelectedRimType.oval_top; 
					}
				} 
				type++;
			}
			
			return SelectedRimType.normal;
		}
		
		/**
		 * 修改矩形大小
		 * @param type
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom
		 * @param moveX
		 * @param moveY
		 * @return
		 */
		public TempRect changeRect(SelectedRimType type, float left, float top, float right, float bottom, float moveX, float moveY) {
			// Each handle moves only the bounds it sits on: rect_right and the right corners shift
			// left (the larger x), rect_top and the top corners shift bottom (the smaller y). Any
			// other type copies the bounds unchanged.
			switch (type) {
			case rect_right:
				temp.left = left + moveX;
				temp.top = top;
				temp.right = right;
				temp.bottom = bottom;
				break;

			case rect_left:
				temp.left = left;
				temp.top = top;
				temp.right = right + moveX;
				temp.bottom = bottom;
				break;

			case rect_top:
				temp.left = left;
				temp.top = top;
				temp.right = right;
				temp.bottom = bottom + moveY;
				break;

			case rect_bottom:
				temp.left = left;
				temp.top =  top + moveY;
				temp.right = right;
				temp.bottom = bottom;
				break;
			
			case oval_top_right:
				temp.left = left + moveX;
				temp.top = top;
				temp.right = right;
				temp.bottom = bottom + moveY;
				break;
				
			case oval_bottom_right:
				temp.left = left + moveX;
				temp.top = top + moveY;
				temp.right = right;
				temp.bottom = bottom;
				break;
				
			case oval_top_left:
				temp.left = left;
				temp.top = top;
				temp.right = right + moveX;
				temp.bottom = bottom + moveY;
				break;
				
			case oval_bottom_left:
				temp.left = left;
				temp.top = top + moveY;
				temp.right = right + moveX;
				temp.bottom = bottom;
				break;

			default:
				temp.left = left;
				temp.top = top;
				temp.right = right;
				temp.bottom = bottom;
				break;
			}
			
			// The same TempRect comes back on every call, so a caller must read it before calling
			// again.
			return temp;
		}
		
		public class TempRect {
			public float left;
			public float top;
			public float right;
			public float bottom;
			
		}
		
		private boolean isContains(double rotateAngle, float x, float y, float left, float top, float right, float bottom) {
			// The hit box is axis-aligned around the handle's centre after that centre is rotated
			// about the shape centre; the box itself is not rotated. abs and max/min make the
			// stored corner order irrelevant.
			float rect_width = Math.abs(left - right);
			float rect_heigth = Math.abs(top - bottom);
			
			float rimCenterX = Math.max(left, right) - rect_width / 2 ; 
	        float rimCenterY = Math.min(top, bottom) + rect_heigth / 2 ; 
	        // Passing -rotateAngle makes translatePointToCenter turn the point clockwise on the
	        // y-down canvas, matching canvas.rotate in paint.
	        TempPoint rimCenterPoint = translatePointToCenter(centerX, centerY, -rotateAngle, rimCenterX, rimCenterY);
	        
	        
			return x >= rimCenterPoint.x - rect_width / 2 - SELECTED_RIM_LINE_LENGTH/2 && x <= rimCenterPoint.x + rect_width / 2 + SELECTED_RIM_LINE_LENGTH/2 && y >= rimCenterPoint.y - rect_heigth / 2 - SELECTED_RIM_LINE_LENGTH/2  && y <= rimCenterPoint.y + rect_heigth / 2 + SELECTED_RIM_LINE_LENGTH/2;
		}
		
	    /**
	    * 根据矩阵求白板原始点
	    * @param x
	    * @param y
	    * @return
	    */
	    public TempPoint translatePointToCenter(float centerX, float centerY, double rotateAngle, float x, float y){
	    	// Rotates (x, y) about the centre by the reverse of rotateAngle: with rotateAngle
	    	// -pi/2, centre (0, 0) and point (10, 0), dx = 0 and dy = 10, giving (0, 10), a
	    	// quarter turn clockwise on screen. An angle of exactly 0 returns the point unchanged.
	    	TempPoint point;
			if (rotateAngle == 0) {
		    	point = new TempPoint(x, y);
			} else {
				float nX = 0f;
				float nY = 0f;

				float nDx = x - centerX;
				float nDy = y - centerY;

				if (rotateAngle != 0) {
					double dx = nDx * Math.cos(rotateAngle) + nDy * Math.sin(rotateAngle);
					double dy = nDy * Math.cos(rotateAngle) - nDx * Math.sin(rotateAngle);
					nX = (float) dx;
					nY = (float)  dy;

					nX = nX + centerX;
					nY = nY + centerY ;
				}
				point = new TempPoint(nX, nY);
			}
			
	    	return point;
	    }
	    
	    public class TempPoint {
	    	
	    	public double x;
	    	
	    	public double y;
	    	
	    	public TempPoint(double x, double y) {
	    		this.x = x;
	    		this.y = y;
	    	}
	    }
	    
	}
}
