/*
 * Models an ellipse drawn inside a RectF that is rebuilt from the base bounds after every change.
 * During a drag, right/bottom take the smaller x and y of the press point and the current point,
 * and left/top take the larger ones. paintGraplic strokes and optionally fills the oval using the
 * strokeColor, strokeWidth and fillColor fields. Storage is XML as centre plus size, with
 * readByXml rebuilding the bounds around the centre. zoomGraphic resizes about the centre within
 * fixed limits.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.CharTool;
import com.calvetro.tracebook.DrawPadView;
import com.calvetro.tracebook.PaintBean;
import com.calvetro.tracebook.type.PADElementType;

import java.io.IOException;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 创建椭圆。
 */
public class PadOval extends BaseGraphic {

    /**
     * The oval is not derived at draw time, so every method that changes the bounds calls set
     * afterwards. The smaller pair is passed as RectF's left/top.
     */
    private RectF oval;

    public PadOval(PaintBean bf) {

        // The oval is initialised from the base bounds at construction.
        if (this.oval == null) {
            this.oval = new RectF(this.left, this.top, this.right, this.bottom);
        }

        this.mPaint = new Paint();
        // 画笔；。。。
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true); // 设置防抖动 
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // Colour and width go into fields rather than the paint; they are applied to the shared
        // paint on each draw.
        if (bf != null) {
            this.strokeWidth = bf.strokeWidth;
            this.strokeColor = bf.color;
        } else {
            this.strokeWidth = 2;
            this.strokeColor = Color.BLACK;
        }
    }

    /**
     * 绘制图形的具体方法，因为不同的类由不同的绘制方法。
     * 
     * @param canvas
     */
    @Override
    public void paintGraplic(Canvas canvas, final Paint mBitPaint, final boolean isMoving, final boolean isMoveGraphic) {

        // Drawing needs left or top positive. Those hold the larger coordinates once a drag has
        // run.
        if (this.left > 0 || this.top > 0) {

            // 绘制边框
            if (this.strokeColor != 0) {
                // A strokeColor of 0 skips the outline. Style, colour and width are reset each
                // time because the same paint is switched to FILL below.
                this.mPaint.setColor(this.strokeColor);
                this.mPaint.setStyle(Style.STROKE);
                this.mPaint.setStrokeWidth(this.strokeWidth);
                canvas.drawOval(this.oval, this.mPaint);
            }

            // 绘制填充
            if (this.fillColor != 0) {
                // The fill is drawn after the stroke, so it covers the inner half of the outline.
                // A fillColor of 0 means no fill.
                this.mPaint.setStyle(Style.FILL);
                this.mPaint.setColor(this.fillColor);
                canvas.drawOval(this.oval, this.mPaint);
            }
        }
    }

    @Override
    public void setType() {
        this.setType(PADElementType.rect);
    }

    @Override
    public void onSelected() {

    }

    /**
     * 触笔按下--记录按下坐标为startX,startY，之后move阶段根据起点和当前点更新矩形边界。
     * 
     * @param x
     * @param y
     */
    @Override
    protected void touch_start(float x, float y) {

        // Zeroing left and top keeps paintGraplic from drawing a stale oval until the first move
        // sets them again.
        this.startX = x;
        this.startY = y;
        this.left = 0;
        this.top = 0;

        this.oval.set(this.right, this.bottom, this.left, this.top);
    }

    /**
     * 触笔移动
     * 
     * @param x
     * @param y
     */
    @Override
    protected void touch_move(float x, float y) {
        // right/bottom get the smaller values and left/top the larger ones, so a drag in any
        // direction gives a non-negative size. For example, start (200,300) and move (50,400) give
        // right=50, left=200, bottom=300, top=400.
        this.moveX = x;
        this.moveY = y;

        // 记录右下角为起始点，记录左上角为终止点。。。
        this.right = Math.min(this.startX, this.moveX);
        this.left = Math.max(this.startX, this.moveX);

        this.bottom = Math.min(this.startY, this.moveY);
        this.top = Math.max(this.startY, this.moveY);

        this.oval.set(this.right, this.bottom, this.left, this.top);
    }

    @Override
    protected void touch_up(float x, float y) {
        // Re-syncs the oval with the final bounds of the drag.
        this.oval.set(this.right, this.bottom, this.left, this.top);
    }

    /**
     * All four bounds shift by the delta, then the oval and the centre are refreshed.
     */
    protected void moveGraphic(float startX, float startY, float moveX, float moveY) {

        this.left += moveX;
        this.top += moveY;

        this.right += moveX;
        this.bottom += moveY;

        this.oval.set(this.right, this.bottom, this.left, this.top);
        this.calcCenter();
    }

    public void modifyGraphic(float startX, float startY, float x, float y) {

        // Only re-syncs the oval from the current bounds; the coordinate arguments are ignored.
        this.oval.set(this.right, this.bottom, this.left, this.top);
    }

    public void addToXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {

        // 如果旋转需要添加旋转属性
        if (this.rotateAngle != 0) {

            // The rotation is written in degrees around the stored centre.
            serializer.attribute(null, "transform", "rotate(" + Math.toDegrees(this.rotateAngle) + "," + this.centerX
                    + "," + this.centerY + ")");
        }

        // After a drag, w and h are non-negative. For right 50 and left 200, w=150 and cx1=125.
        float w = this.left - this.right; // 宽度值
        float h = this.top - this.bottom; // 高度值
        float cx1 = this.right + w / 2;
        float cy1 = this.bottom + h / 2;
        float rx = cx1;
        float ry = cy1;

        serializer.attribute(null, "PropOOS", "0");
        serializer.attribute(null, "SSM", "0");
        serializer.attribute(null, "stroke-opacity", CharTool.getColorOpacity(this.strokeColor));
        // fill-opacity is always written, but the fill attribute only when fillColor is non-zero.
        // On reading, a missing fill leaves fillColor unchanged.
        serializer.attribute(null, "fill-opacity", CharTool.getColorOpacity(this.fillColor));
        serializer.attribute(null, "stroke", CharTool.formatColor(this.strokeColor));
        serializer.attribute(null, "stroke-width", String.valueOf(this.strokeWidth));

        if (this.fillColor != 0) {
            serializer.attribute(null, "fill", CharTool.formatColor(this.fillColor));
        }

        // x and y are the smaller corner of the bounding box.
        serializer.attribute(null, "x", String.valueOf(this.right));
        serializer.attribute(null, "y", String.valueOf(this.bottom));
        serializer.attribute(null, "width", String.valueOf(w));
        serializer.attribute(null, "height", String.valueOf(h));
        serializer.attribute(null, "rx", String.valueOf(rx));
        serializer.attribute(null, "ry", String.valueOf(ry));
        serializer.attribute(null, "cx", String.valueOf(cx1));
        serializer.attribute(null, "cy", String.valueOf(cy1));
    }

    public String getTag() {

        return "ellipse";
    }

    /**
     * 根据xml节点重新创建图形。
     * 
     * @param pNode
     */
    public void readByXml(Node pNode) {

        Node transformNode = pNode.getAttributes().getNamedItem("transform");
        if (transformNode != null) {
            String transform = transformNode.getNodeValue();

            if (transform != null) { // 首先确定旋转角度，为旋转图形做准备
                // The text between "(" and the first "," is taken as degrees and converted to
                // radians.
                int rotateStart = transform.indexOf("(") + 1;
                int rotateEnd = transform.indexOf(",");

                if (rotateStart > 0 && rotateEnd > 0 && rotateStart < rotateEnd) { // 是否为旋转图形？？
                    this.rotateAngle = (CharTool.parseFloat(transform.substring(rotateStart, rotateEnd)) * Math.PI)
                            / 180;
                }
            }
        }

        // Each optional attribute updates its field only when present; otherwise the constructor
        // default stays.
        Node insertNode = pNode.getAttributes().getNamedItem("stroke-width");
        String stroke_width = null;
        if (insertNode != null) {
            stroke_width = insertNode.getNodeValue();
            this.strokeWidth = CharTool.parseFloat(stroke_width);
        }

        insertNode = pNode.getAttributes().getNamedItem("stroke");
        String stroke = null;
        if (insertNode != null) {
            stroke = insertNode.getNodeValue();
            this.strokeColor = CharTool.transformColor(stroke);
        }

        insertNode = pNode.getAttributes().getNamedItem("fill");
        String fill = null;
        if (insertNode != null) {
            fill = insertNode.getNodeValue();
            this.fillColor = CharTool.transformColor(fill);
        }

        // Only cx, cy, width and height rebuild the geometry; x and y are not read. For example,
        // cx=125 and width=150 give right=50 and left=200.
        float cx = CharTool.parseFloat(pNode.getAttributes().getNamedItem("cx").getNodeValue());
        float cy = CharTool.parseFloat(pNode.getAttributes().getNamedItem("cy").getNodeValue());

        float width = CharTool.parseFloat(pNode.getAttributes().getNamedItem("width").getNodeValue());
        float height = CharTool.parseFloat(pNode.getAttributes().getNamedItem("height").getNodeValue());

        // 根据中心点，换算起始点坐标、终点坐标
        this.right = cx - width / 2;
        this.bottom = (cy - height / 2);

        this.left = width / 2 + cx;
        this.top = (height / 2 + cy);

        this.oval.set(this.right, this.bottom, this.left, this.top);
    }

    /**
     * 修改图形属性。
     * 
     * @param color 颜色；
     * @param strokeWidth 宽度；
     */
    public void modifyPaint(int color, int strokeWidth) {

        // Stored in fields and applied at the next paint.
        this.strokeWidth = strokeWidth;
        this.strokeColor = color;
    }

    @Override
    public void zoomGraphic(float scale) {

        float oriWidth = this.left - this.right;
        float oriHeight = this.top - this.bottom;

        float newWidth = oriWidth * scale;
        float newHeight = oriHeight * scale;

        // Growth past the screen size, or shrinking either side below 80, leaves the shape
        // unchanged.
        if (scale > 1 && (newWidth > DrawPadView.screenWidth || newHeight > DrawPadView.screenHeight)) { // 缩放尺寸大于屏幕尺寸
        } else if (scale < 1 && (newWidth < 80 || newHeight < 80)) { // 缩放尺寸过小
        } else {

            float abssratio = Math.abs(1 - scale);

            // Half the size change moves the smaller corner, which keeps the centre fixed. For
            // example, width 100 at scale 1.2 gives newWidth 120 and xDif 10, so the shape grows
            // by 10 on each side.
            float xDif = Math.abs(newWidth - oriWidth) / 2;
            float yDif = Math.abs(newHeight - oriHeight) / 2;
            if (scale > 1) {
                this.right -= xDif;
                this.bottom -= yDif;
            } else {
                this.right += xDif;
                this.bottom += yDif;
            }

            // The larger corner is derived from the new size, not scaled separately.
            this.left = this.right + newWidth;
            this.top = this.bottom + newHeight;

            // centerX/centerY are not recomputed here because the midpoint does not move.
            this.oval.set(this.right, this.bottom, this.left, this.top);
        }
    }
}
