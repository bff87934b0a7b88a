/*
 * Models a straight-line shape whose start point is stored in right/bottom and whose end point is
 * stored in left/top. touch_start fixes both points at the press position, touch_move then moves
 * only the end point, and paintGraplic strokes a path between the two. moveGraphic translates the
 * line and zoomGraphic scales it about the shared centre. addToXml writes the geometry as
 * attributes, and readByXml restores it with the same mapping. Stroke colour and width live
 * directly in the paint, which the constructor, readByXml and modifyPaint set.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.CharTool;
import com.calvetro.tracebook.PaintBean;
import com.calvetro.tracebook.type.PADElementType;

import java.io.IOException;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 直线类。
 * 直线的两个端点保存在基类的left、top、right、bottom中，
 * 按照right跟bottom作为起始点，left跟top作为结束点。
 */
public class PadLine extends BaseGraphic {

    /**
     * One path object is reused for every paint instead of allocating a new one per frame.
     */
    private Path path;

    /**
     * 构造函数。
     * 
     * @param bf
     */
    public PadLine(PaintBean bf) {

        // Creates the reusable path if none exists yet.
        if (this.path == null) {
            this.path = new Path();
        }

        // Round joins and caps give the stroked line rounded ends.
        this.mPaint = new Paint();
        this.mPaint.setSubpixelText(true);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true); // 设置防抖动 
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // A PaintBean supplies width and colour. Without one the line is black with width 2.
        if (bf != null) {
            this.mPaint.setStrokeWidth(bf.strokeWidth);
            this.mPaint.setColor(bf.color);
        } else {
            this.mPaint.setColor(Color.BLACK);
            this.mPaint.setStrokeWidth(2);
        }
    }

    /**
     * 绘制图形的具体方法，因为不同的类由不同的绘制方法。
     * 
     * @param canvas
     */
    @Override
    public void paintGraplic(Canvas canvas, final Paint mBitPaint, final boolean isMoving, final boolean isRotation) {

        // Drawing needs both left and top positive, so a line whose end point has x or y at or
        // below zero is not painted.
        if (this.left > 0 && this.top > 0) {

            // Clearing the path first matters: without reset, each repaint would append another
            // segment to the old ones.
            this.path.reset();
            // The segment runs from the press point (right, bottom) to the current or end point
            // (left, top).
            this.path.moveTo(this.right, this.bottom);
            this.path.lineTo(this.left, this.top);

            canvas.drawPath(this.path, this.mPaint);
        }
    }

    @Override
    public void setType() {
        this.setType(PADElementType.line);
    }

    @Override
    public void onSelected() {

    }

    /**
     * 触笔按下--起点和终点都记录为按下的坐标，起点记录在right、bottom，之后move阶段更新终点left、top。
     * 
     * @param x
     * @param y
     */
    @Override
    protected void touch_start(float x, float y) {
        // Both endpoints start at the press point, so the line has zero length until the first
        // touch_move.
        this.right = x;
        this.bottom = y;

        this.left = x;
        this.top = y;
    }

    /**
     * 触笔移动
     * 
     * @param x
     * @param y
     */
    @Override
    protected void touch_move(float x, float y) {

        // Only the end point follows the pen; the start stays where touch_start put it.
        this.left = x;
        this.top = y;

    }

    @Override
    protected void touch_up(float x, float y) {

    }

    /**
     * Shifting both endpoints by the same delta keeps the line's length and direction. The centre
     * is then recomputed, and addToXml uses it for the rotation attribute.
     */
    protected void moveGraphic(float startX, float startY, float moveX, float moveY) {
        this.left += moveX;
        this.top += moveY;

        this.right += moveX;
        this.bottom += moveY;

        this.calcCenter();
    }

    protected void modifyGraphic(float startX, float startY, float x, float y) {

    }

    /**
     * The rotation is written in degrees around centerX/centerY. For example, rotateAngle π/2
     * becomes rotate(90.0,cx,cy).
     */
    public void addToXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {

        // 如果旋转需要添加旋转属性
        if (this.rotateAngle != 0) {

            serializer.attribute(null, "transform", "rotate(" + Math.toDegrees(this.rotateAngle) + "," + this.centerX
                    + "," + this.centerY + ")");
        }

        // w and h are signed and can be negative. For start (100,200) and end (300,50), w=200,
        // h=-150, and the midpoint is (200,125).
        float w = this.left - this.right; // 宽度值
        float h = this.top - this.bottom; // 高度值
        float cx1 = this.right + w / 2;
        float cy1 = this.bottom + h / 2;
        // rx and ry carry the same midpoint values as cx and cy.
        float rx = cx1;
        float ry = cy1;

        serializer.attribute(null, "PropOOS", "0");
        serializer.attribute(null, "SSM", "0");
        // Opacity comes from the base strokeColor field, while the stroke colour and width come
        // from the paint.
        serializer.attribute(null, "stroke-opacity", CharTool.getColorOpacity(this.strokeColor));
        serializer.attribute(null, "fill-opacity", "255");
        serializer.attribute(null, "stroke", CharTool.formatColor(this.mPaint.getColor()));
        serializer.attribute(null, "stroke-width", String.valueOf(this.mPaint.getStrokeWidth()));

        // x1/y1 is the start point and x2/y2 the end point; readByXml maps them back to
        // right/bottom and left/top in the same way.
        serializer.attribute(null, "x1", String.valueOf(this.right));
        serializer.attribute(null, "y1", String.valueOf(this.bottom));
        serializer.attribute(null, "x2", String.valueOf(this.left));
        serializer.attribute(null, "y2", String.valueOf(this.top));

        serializer.attribute(null, "width", String.valueOf(w));
        serializer.attribute(null, "height", String.valueOf(h));
        serializer.attribute(null, "rx", String.valueOf(rx));
        serializer.attribute(null, "ry", String.valueOf(ry));
        serializer.attribute(null, "cx", String.valueOf(cx1));
        serializer.attribute(null, "cy", String.valueOf(cy1));
    }

    public String getTag() {

        return "line";
    }

    /**
     * 根据xml节点重新创建图形。
     * 
     * @param pNode
     */
    public void readByXml(Node pNode) {

        // The angle is the text between the first "(" and the first ",", converted from degrees to
        // radians, so "rotate(45.0,10,10)" gives π/4. With no "(", indexOf gives -1+1=0, the check
        // fails, and rotateAngle keeps its value.
        Node transformNode = pNode.getAttributes().getNamedItem("transform");
        if (transformNode != null) {
            String transform = transformNode.getNodeValue();

            if (transform != null) { // 首先确定旋转角度，为旋转图形做准备
                int rotateStart = transform.indexOf("(") + 1;
                int rotateEnd = transform.indexOf(",");

                if (rotateStart > 0 && rotateEnd > 0 && rotateStart < rotateEnd) { // 是否为旋转图形？？
                    this.rotateAngle = (CharTool.parseFloat(transform.substring(rotateStart, rotateEnd)) * Math.PI)
                            / 180;
                }
            }
        }

        // The stroke width and colour read here go straight into the paint.
        String stroke_width = pNode.getAttributes().getNamedItem("stroke-width").getNodeValue();
        if (stroke_width != null) {
            this.mPaint.setStrokeWidth(CharTool.parseFloat(stroke_width));
        } else {
            this.mPaint.setStrokeWidth(2);
        }

        String stroke = pNode.getAttributes().getNamedItem("stroke").getNodeValue();
        if (stroke != null) {
            int strokeColor = CharTool.transformColor(stroke);
            this.mPaint.setColor(strokeColor);
        } else {
            this.mPaint.setColor(Color.BLACK);
        }

        // The saved centre cx/cy is compared below with the centre computed from the endpoints.
        float cx = CharTool.parseFloat(pNode.getAttributes().getNamedItem("cx").getNodeValue());
        float cy = CharTool.parseFloat(pNode.getAttributes().getNamedItem("cy").getNodeValue());

        float x1 = CharTool.parseFloat(pNode.getAttributes().getNamedItem("x1").getNodeValue());
        float y1 = CharTool.parseFloat(pNode.getAttributes().getNamedItem("y1").getNodeValue());
        float x2 = CharTool.parseFloat(pNode.getAttributes().getNamedItem("x2").getNodeValue());
        float y2 = CharTool.parseFloat(pNode.getAttributes().getNamedItem("y2").getNodeValue());

        // The centre is recomputed as min plus half the absolute span, which is the midpoint. If
        // it differs from the saved cx/cy, both endpoints shift by the difference. For example,
        // x1=100, x2=300 gives newCx=200; a saved cx of 210 moves both x values by +10.
        this.right = x1;
        this.bottom = y1;

        this.left = x2;
        this.top = y2;

        // 宽度
        float width = Math.abs(x2 - x1);
        // 高度
        float height = Math.abs(y2 - y1);

        // 中心点x坐标
        float newCx = Math.min(this.right, this.left) + width / 2;
        // 中心点y坐标
        float newCy = Math.min(this.bottom, this.top) + height / 2;

        // 与保存的中心点比较
        if (newCx == cx && newCy == cy) {

        } else { // 出现偏差

            // 平移处理
            this.right = this.right + cx - newCx;
            this.left = this.left + cx - newCx;

            this.bottom = this.bottom + cy - newCy;
            this.top = this.top + cy - newCy;
        }
    }

    /**
     * 修改图形属性。
     * 
     * @param color 颜色；
     * @param strokeWidth 宽度；
     */
    public void modifyPaint(int color, int strokeWidth) {
        // Takes effect at the next paint, because paintGraplic draws with this paint unchanged.
        this.mPaint.setColor(color);
        this.mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void zoomGraphic(float scale) {
        // Each branch computes c + scale·(v − c) for a non-negative centre c, which scales the
        // endpoints about (centerX, centerY). For example, with scale 2, centerX 100 and left 150:
        // 300 − 100 = 200. With scale 0.5: 75 + 50 = 125.
        float abssratio = Math.abs(1 - scale);
        if (scale > 1) {
            this.left = this.left * scale - Math.abs(this.centerX - this.centerX * scale);
            this.right = this.right * scale - Math.abs(this.centerX - this.centerX * scale);

            this.top = this.top * scale - Math.abs(this.centerY - this.centerY * scale);
            this.bottom = this.bottom * scale - Math.abs(this.centerY - this.centerY * scale);
        } else {
            this.left = this.left * scale + Math.abs(this.centerX - this.centerX * scale);
            this.right = this.right * scale + Math.abs(this.centerX - this.centerX * scale);

            this.top = this.top * scale + Math.abs(this.centerY - this.centerY * scale);
            this.bottom = this.bottom * scale + Math.abs(this.centerY - this.centerY * scale);
        }
    }
}
