/*
 * Draws a right triangle on an Android canvas inside the box held in the BaseGraphic fields left,
 * top, right and bottom, and saves it to or loads it from XML as a trapezia element marked
 * TPT="TR". touch_start records the press point and empties the box; touch_move stretches left/top
 * to the finger with right/bottom fixed at that point. paintGraplic orders the edges itself, so
 * either drag direction draws the same triangle. The box is stored as x/y with signed width and
 * height, and zoomGraphic keeps those signs, so the corner order set by the drag survives save,
 * load and zoom.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Canvas;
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
 * 直角三角形
 *
 */
public class PadTriangle90 extends BaseGraphic {

    /**
     * One Path reused for every paint; paintGraplic resets it before rebuilding.
     */
    private Path path;

    public PadTriangle90(PaintBean paintBean) {
        if (path == null) {
            path = new Path();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND); //圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        if (paintBean != null) {
            strokeWidth = paintBean.strokeWidth;
            strokeColor = paintBean.color;
        } else {
            // Without a PaintBean the outline is 2 pixels wide and opaque black.
            strokeWidth = 2;
            strokeColor = 0xff000000;
        }
    }

    /**
     * 绘制图形
     *
     * @param mCanvas
     * @param paint
     * @param isMoving 图形是否处于移动状态
     */
    @Override
    public void paintGraplic(Canvas mCanvas, Paint paint, boolean isMoving, boolean isRotation) {
        // The vertices are (minX,minY), (minX,maxY) and (maxX,maxY), so the right angle sits at
        // the corner with the smaller x and the larger y. Example: left=300, right=100, top=50,
        // bottom=250 gives (100,50), (100,250), (300,250).
        float y1 = Math.min(top, bottom);
        float x2 = Math.min(left, right);
        float y2 = Math.max(bottom, top);

        float x3 = Math.max(right, left);
        //绘制图形
        if (left > 0 || top > 0) {
            // Reached only when left or top is positive, so the zeroed box from touch_start draws
            // nothing.
            path.reset();
            path.moveTo(x2, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y2);
            path.close();
            // Outline first, then fill over the same path; a colour of 0 skips its pass.
            if (strokeColor != 0) {
                mPaint.setColor(strokeColor);
                mPaint.setStyle(Paint.Style.STROKE); // 设置空心
                mPaint.setStrokeWidth(strokeWidth);
                mCanvas.drawPath(path, mPaint);
            }
            if (fillColor != 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(fillColor);
                mCanvas.drawPath(path, mPaint);
            }
        }
    }

    /**
     * 直角三角形元素
     */
    @Override
    public void setType() {
        setType(PADElementType.triangle);
    }

    // 用于滑动中控制大小
    private float tempRight;
    /**
     * Press point from touch_start, copied into right/bottom on the first touch_move.
     */
    private float tempBottom;

    @Override
    public void onSelected() {
    }

    /**
     * 手指按下,设置图形大小为0,此时图形不显示
     *
     * @param x
     * @param y
     */
    @Override
    protected void touch_start(float x, float y) {
        tempRight = x;
        tempBottom = y;
        // Zeroing hides the shape and marks the next touch_move as the first one.
        left = right = top = bottom = 0;
    }

    /**
     * 手指移动,设置图形的大小
     *
     * @param x
     * @param y
     */
    @Override
    protected void touch_move(float x, float y) {
        left = x;
        top = y;
        // Only the first move after touch_start sees right==0 and takes the press point as the
        // fixed corner.
        if (right == 0) {
            right = tempRight;
        }
        if (bottom == 0) {
            bottom = tempBottom;
        }
    }

    @Override
    protected void touch_up(float x, float y) {
    }

    /**
     * 移动图形
     *
     * @param x
     * @param y
     * @param w
     * @param h
     */
    @Override
    protected void moveGraphic(float x, float y, float w, float h) {
        // x and y are ignored; every edge moves by the w/h offsets.
        left = left + w;
        top = top + h;
        right = right + w;
        bottom = bottom + h;
    }

    @Override
    protected void modifyGraphic(float x, float y, float w, float h) {
    }

    /**
     * 图形转换为xml文件
     *
     * @param serializer
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    @Override
    public void addToXml(XmlSerializer serializer)
        throws IllegalArgumentException, IllegalStateException, IOException {
        // w and h keep their sign, and x/y below are right/bottom rather than the minima, so
        // readByXml can rebuild the same corners. Example: right=300, left=100 gives x=300,
        // width=-200.
        float w = left - right;
        float h = top - bottom;
        float rx = right + w / 2;
        float ry = bottom + h / 2;

        if (rotateAngle != 0) {
            // Radians are written as degrees, around centerX/centerY from BaseGraphic.
            serializer.attribute(null, "transform",
                "rotate(" + Math.toDegrees(rotateAngle) + "," + centerX + "," + centerY + ")");
        }
        serializer.attribute(null, "PropOOS", "0");
        serializer.attribute(null, "SSM", "0");

        serializer.attribute(null, "stroke-opacity", CharTool.getColorOpacity(strokeColor));
        serializer.attribute(null, "fill-opacity", CharTool.getColorOpacity(fillColor));
        serializer.attribute(null, "stroke", CharTool.formatColor(strokeColor));
        serializer.attribute(null, "stroke-width", String.valueOf(strokeWidth));
        // Fill is written only when non-zero; the outline is always written.
        if (fillColor != 0) {
            serializer.attribute(null, "fill", CharTool.formatColor(fillColor));
        }
        serializer.attribute(null, "rx", String.valueOf(rx));
        serializer.attribute(null, "ry", String.valueOf(ry));
        serializer.attribute(null, "x", String.valueOf(right));
        serializer.attribute(null, "y", String.valueOf(bottom));
        serializer.attribute(null, "width", String.valueOf(w));
        serializer.attribute(null, "height", String.valueOf(h));
        serializer.attribute(null, "TPT", "TR");
    }

    @Override
    public String getTag() {
        return "trapezia";
    }

    /**
     * 解析xml文件,导入图形。
     *
     * @param nodeChild
     */
    @Override
    public void readByXml(Node nodeChild) {

        Node node = nodeChild.getAttributes().getNamedItem("transform");// 判断是否含有转换属性
        if (node != null) {
            String transform = node.getNodeValue();
            if (transform != null) {
                //transform="rotate(300,588,376)"属性的意思：绕坐标点（588,376）旋转300°
                int b = transform.indexOf("(") + 1;
                int e = transform.indexOf(",");
                if (b > 0 && e > 0 && b < e) {
                    String angle = transform.substring(b, e);
                    // Only the angle is read back, converted from degrees to radians; the rotation
                    // centre is not restored.
                    rotateAngle = Math.PI * (CharTool.parseFloat(angle)) / 180;
                }
            }
        }

        node = nodeChild.getAttributes().getNamedItem("stroke-width");
        if (node != null) {
            String stroke_width = node.getNodeValue();
            strokeWidth = CharTool.parseFloat(stroke_width);
        }

        node = nodeChild.getAttributes().getNamedItem("stroke");
        if (node != null) {
            String stroke = node.getNodeValue();
            strokeColor = CharTool.transformColor(stroke);
        }

        node = nodeChild.getAttributes().getNamedItem("fill");
        if (node != null) {
            String fill = node.getNodeValue();
            fillColor = CharTool.transformColor(fill);
        }
        // The x, y, width and height attributes must all be present, since each getNamedItem
        // result is used without a null check.
        right = CharTool.parseFloat(nodeChild.getAttributes().getNamedItem("x").getNodeValue());
        bottom = CharTool.parseFloat(nodeChild.getAttributes().getNamedItem("y").getNodeValue());
        float w = CharTool.parseFloat(nodeChild.getAttributes().getNamedItem("width").getNodeValue());
        float h = CharTool.parseFloat(nodeChild.getAttributes().getNamedItem("height").getNodeValue());
        // Inverse of addToXml: x=300, width=-200 gives right=300 and left=100 again.
        left = right + w;
        top = bottom + h;
    }

    @Override
    public void modifyPaint(int color, int v) {
        // Only the outline changes; fillColor is kept.
        strokeWidth = v;
        strokeColor = color;
    }

    /**
     * 图形大小调整,等比例缩放图形大小,放大倍数为dist. dist>1,表示放大 dist <1,表示缩小
     */
    @Override
    public void zoomGraphic(float dist) {
        // Signed sizes, unlike a magnitude, keep the corner order; the limits below compare
        // absolute values.
        float w = left - right;
        float h = top - bottom;
        float w_change = w * dist;
        float h_change = h * dist;

        //大于1,表示放大,但是放大后,不能超过指定大小
        if (dist > 1 && (Math.abs(w_change) > DrawPadView.screenWidth || Math.abs(h_change) > DrawPadView.screenHeight)) {
            // Growing stops when either side would exceed the DrawPadView screen size; shrinking
            // stops below 80.
            return;
        }
        //小于1,表示缩小,但不能缩小小到指定大小
        if (dist < 1 && (Math.abs(w_change) < 80 || Math.abs(h_change) < 80)) {
            return;
        }
        float per = 1 - dist;
        per = Math.abs(per);
        float w_offset = Math.abs(w_change - w);
        // Multiplying by signum moves the fixed corner away from the box when growing. Example:
        // right=300, left=100, dist=1.5 gives w=-200, w_change=-300 and w_offset=-50, so right
        // becomes 350 and left 50, keeping the centre at 200.
        w_offset = w_offset / 2 * Math.signum(w);
        float h_offset = Math.abs(h_change - h);
        h_offset = h_offset / 2 * Math.signum(h);
        if (dist > 1) {
            right = right - w_offset;
            bottom = bottom - h_offset;

        } else {
            right = right + w_offset;
            bottom = bottom + h_offset;
        }
        // The far edges are set from the new fixed corner plus the signed new size, so left-right
        // and top-bottom keep their signs.
        left = right + w_change;
        top = bottom + h_change;
    }

}
