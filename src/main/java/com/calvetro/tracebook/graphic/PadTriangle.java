/*
 * Draws an isosceles triangle on an Android canvas inside the box held in the BaseGraphic fields
 * left, top, right and bottom, and saves it to or loads it from XML as a polygon element.
 * touch_start records the press point and empties the box. touch_move then pulls left/top to the
 * finger while right/bottom stay at the press point. paintGraplic orders those edges, builds the
 * path and stores the three vertices in fields that addToXml writes out, so the saved points are
 * those of the last paint. moveGraphic and zoomGraphic shift or rescale the box, and readByXml
 * rebuilds it from the bounds of the stored points.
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
 * 三角形
 *
 */
public class PadTriangle extends BaseGraphic {

    /**
     * Vertices of the last drawn triangle: only paintGraplic writes them and addToXml reads them.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float x3;
    private float y3;
    /**
     * One Path reused for every paint; paintGraplic resets it before rebuilding so old segments
     * are not kept.
     */
    private Path path;

    public PadTriangle(PaintBean paintBean) {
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
            // Without a PaintBean the outline is 2 pixels wide and opaque black; fillColor keeps
            // the BaseGraphic value.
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
        // The edges are ordered first, so either drag direction gives the same shape: apex at the
        // middle of the upper edge, base along the lower edge. Example: left=100, right=300,
        // top=50, bottom=250 gives cen=200, apex (200,50) and base corners (100,250) and
        // (300,250).
        float cen = Math.min(left, right) + Math.abs(left - right) / 2;
        float x1 = cen;
        float y1 = Math.min(top, bottom);
        float x2 = Math.min(left, right);
        float y2 = Math.max(bottom, top);

        float x3 = Math.max(right, left);
        float y3 = Math.max(bottom, top);
        //绘制图形
        if (left > 0 || top > 0) {
            // Reached only when left or top is positive; right after touch_start both are 0, so
            // nothing is drawn until the first move.
            path.reset();
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.x3 = x3;
            this.y3 = y3;
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.close();
            // A colour of 0 skips that pass; the fill is drawn after the outline over the same
            // path, so it covers the inner half of the stroke width.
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
     * 设置元素类型
     */
    @Override
    public void setType() {
        setType(PADElementType.triangle);
    }

    // 用于滑动中控制大小
    private float tempRight;
    /**
     * Press point saved by touch_start and copied into right/bottom by the first touch_move.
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
        // Zeroing the box hides the shape and lets touch_move tell its first call from later ones.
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
        // right==0 marks the first move after touch_start, so the press point becomes the fixed
        // corner and later moves only stretch left/top to the finger.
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
        // The x and y arguments are not used; w and h are offsets added to every edge, so size is
        // unchanged.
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
        // w and h are signed; rx/ry is still the box centre. Example: right=100, left=300 gives
        // w=200 and rx=200.
        float w = left - right;
        float h = top - bottom;
        float rx = right + w / 2;
        float ry = bottom + h / 2;

        if (rotateAngle != 0) {
            // rotateAngle is kept in radians and written in degrees, about the centerX/centerY
            // point from BaseGraphic.
            serializer.attribute(null, "transform",
                "rotate(" + Math.toDegrees(rotateAngle) + "," + centerX + "," + centerY + ")");
        }
        serializer.attribute(null, "PropOOS", "0");
        serializer.attribute(null, "SSM", "0");

        serializer.attribute(null, "stroke-opacity", CharTool.getColorOpacity(strokeColor));
        serializer.attribute(null, "fill-opacity", CharTool.getColorOpacity(fillColor));
        serializer.attribute(null, "stroke", CharTool.formatColor(strokeColor));
        serializer.attribute(null, "stroke-width", String.valueOf(strokeWidth));
        // The fill attribute appears only for a non-zero fill, while stroke is always written.
        if (fillColor != 0) {
            serializer.attribute(null, "fill", CharTool.formatColor(fillColor));
        }
        serializer.attribute(null, "rx", String.valueOf(rx));
        serializer.attribute(null, "ry", String.valueOf(ry));

        // Produces "x1,y1 x2,y2 x3,y3 " with a trailing space, the layout readByXml splits on.
        StringBuffer points = new StringBuffer();
        points.append(x1);
        points.append(",");
        points.append(y1);
        points.append(" ");
        points.append(x2);
        points.append(",");
        points.append(y2);
        points.append(" ");
        points.append(x3);
        points.append(",");
        points.append(y3);
        points.append(" ");
        serializer.attribute(null, "points", points.toString());
    }

    @Override
    public String getTag() {
        return "polygon";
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
                    // Only the angle before the first comma is read back, converted from degrees
                    // to radians; the rotation centre in the string is not restored.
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

        // The points attribute must be present; getNamedItem returns null for an absent one and
        // this call would then throw.
        String point = nodeChild.getAttributes().getNamedItem("points").getNodeValue();
        point = CharTool.filterSpecialCharacters(point);
        // String.split drops the trailing empty part left by addToXml's final space, giving three
        // parts; any other count leaves the bounds unchanged.
        String[] points = point.split(" ");
        if (points != null && points.length == 3) {
            float x1, y1, x2, y2, x3, y3;
            String pointStr = points[0];
            int pos = pointStr.indexOf(",");
            // pos>0 needs at least one character before the comma; otherwise that vertex is taken
            // as (0,0).
            if (pos > 0) {
                x1 = CharTool.parseFloat(pointStr.substring(0, pos));
                y1 = CharTool.parseFloat(pointStr.substring(pos + 1));
            } else {
                x1 = y1 = 0;
            }
            pointStr = points[1];
            pos = pointStr.indexOf(",");
            if (pos > 0) {
                x2 = CharTool.parseFloat(pointStr.substring(0, pos));
                y2 = CharTool.parseFloat(pointStr.substring(pos + 1));
            } else {
                x2 = y2 = 0;
            }

            pointStr = points[2];
            pos = pointStr.indexOf(",");
            if (pos > 0) {
                x3 = CharTool.parseFloat(pointStr.substring(0, pos));
                y3 = CharTool.parseFloat(pointStr.substring(pos + 1));
            } else {
                x3 = y3 = 0;
            }
            // Only the bounding box is kept: right/bottom take the minima and left/top the maxima,
            // and paintGraplic later recomputes the apex at the box's horizontal centre.
            bottom = Math.min(y1, y2);
            bottom = Math.min(bottom, y3);

            top = Math.max(y1, y2);
            top = Math.max(top, y3);

            right = Math.min(x1, x2);
            right = Math.min(right, x3);

            left = Math.max(x1, x2);
            left = Math.max(left, x3);
        }
    }

    @Override
    public void modifyPaint(int color, int v) {
        // Only the outline changes here; fillColor is left as it was.
        strokeWidth = v;
        strokeColor = color;
    }

    /**
     * 图形大小调整,等比例缩放图形大小,放大倍数为dist. dist>1,表示放大 dist <1,表示缩小
     */
    @Override
    public void zoomGraphic(float dist) {
        // The size is taken as a magnitude, because a drag toward the upper left can leave
        // left<right or top<bottom. The smaller edges become right/bottom below.
        float w = Math.abs(left - right);
        // Example: w=200, h=100, dist=1.5 gives w_change=300 and h_change=150; with dist=0.5,
        // h_change=50 is below 80 and the zoom is refused.
        float h = Math.abs(top - bottom);
        float minX = Math.min(left, right);
        float minY = Math.min(top, bottom);
        float w_change = w * dist;
        float h_change = h * dist;

        //大于1,表示放大,但是放大后,不能超过指定大小
        if (dist > 1 && (w_change > DrawPadView.screenWidth || h_change > DrawPadView.screenHeight)) {
            // Growing stops when either new side would exceed the DrawPadView screen size, and
            // shrinking when either side would fall under 80, leaving the box untouched.
            return;
        }
        //小于1,表示缩小,但不能缩小小到指定大小
        if (dist < 1 && (w_change < 80 || h_change < 80)) {
            return;
        }
        float per = 1 - dist;
        per = Math.abs(per);
        float w_offset = Math.abs(w_change - w);
        w_offset = w_offset / 2;
        float h_offset = Math.abs(h_change - h);
        h_offset = h_offset / 2;
        // Half the size change goes on each side so the centre stays fixed: in the example above
        // right=minX-50 and bottom=minY-25.
        if (dist > 1) {
            right = minX - w_offset;
            bottom = minY - h_offset;

        } else {
            right = minX + w_offset;
            bottom = minY + h_offset;
        }
        // Afterwards left>=right and top>=bottom whatever the drag direction was; dist==1 just
        // orders the edges.
        left = right + w_change;
        top = bottom + h_change;
    }

}
