/*
 * Groups several graphics so the pad can treat them as one. The group keeps a bounding box built
 * from its children's bounds and forwards moves, erasing, rotation, zoom and paint changes to each
 * child. Saving writes one "g" element wrapping each child's element, and reading rebuilds the
 * children from such an element by node name.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;

import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.type.PADElementType;
import com.calvetro.tracebook.type.PaintType;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class PadCompose extends BaseGraphic{
	
	private ArrayList<BaseGraphic> graphicList;
	
	/*
	 * 模板宽高 
	 * */
	int bitmapWidth;
	int bitmapHeight;
	
	public PadCompose(int bitmapWidth,int bitmapHeight) {
		this.bitmapWidth=bitmapWidth;
		this.bitmapHeight=bitmapHeight;
		mPaint=new Paint();
		setBackground(true);
	    setNeedModify(false);
		if(graphicList == null){
			graphicList = new ArrayList<BaseGraphic>();
		}
	}
	
	/**
	 * Walks the list from the end, so index 0, where addGraphic puts each new child, is drawn last
	 * and ends up on top.
	 */
	@Override
	public void paintGraplic(Canvas canvas, Paint paint, boolean isMoving,boolean isRotation) {
		int size = graphicList.size();
		for(int i=size-1;i>=0;i--){
			BaseGraphic gra = graphicList.get(i);
			gra.paint(canvas, paint, isMoving, isRotation);
		}
	}

	@Override
	public void setType() {
		setType(PADElementType.compose);
	}

	@Override
	public float getLeft() {
		return left;
	}

	@Override
	public float getRight() {
		return right;
	}

	@Override
	public float getTop() {
		return top;
	}
	
	@Override
	public float getBottom() {
		return bottom;
	}
	@Override
	public void onSelected() {
		
	}

	/**
	 * A group draws nothing itself, so touch start, move and up do nothing.
	 */
	@Override
	protected void touch_start(float x, float y) {
		
	}

	@Override
	protected void touch_move(float x, float y) {

	}

	@Override
	protected void touch_up(float x, float y) {
		
	}

	@Override
	protected void moveGraphic(float FirstX, float FirstY, float x, float y) {
		// Shifts the group's own box by the delta, passes the same arguments to each child's
		// moveGraphicBase, and then recomputes the center from the moved box.
		left += x;
		top += y;
		right += x;
		bottom += y;
		for(BaseGraphic gra:graphicList){
			gra.moveGraphicBase(FirstX, FirstY, x, y);
		}
		calcCenter();
	}

	@Override
	protected void modifyGraphic(float FirstX, float FirstY, float x, float y) {
		
	}
	
	@Override
	public synchronized void eraser(PadCompose compose, int eraserWidth, float currentX,	float currentY) {
		// Loops over an array copy, so a child's eraser call cannot disturb the iteration even if
		// graphicList changes; each child receives this group as its compose.
		BaseGraphic[] baseGraphics=new BaseGraphic[graphicList.size()];
		graphicList.toArray(baseGraphics);
		for(BaseGraphic gra:baseGraphics){
			if(gra!=null)
			gra.eraser(this, eraserWidth, currentX, currentY);
		}
	}
	
	@Override
	public void addToXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		// calcRLTB keeps left as the larger x and right as the smaller. With right 10 and left 90,
		// w is 80 and cx is 50, which is written as both rx and cx.
		float w=left-right;
		float h=top-bottom;
		int cx=(int) (right+w/2.0f);
		int cy=(int) (bottom+h/2.0f);
		serializer.startTag(null, "g");
		serializer.attribute(null, "PropOOS","0");
		serializer.attribute(null, "SSM","0");
		serializer.attribute(null, "class","Group");
		serializer.attribute(null, "rx",String.valueOf(cx));
		serializer.attribute(null, "ry",String.valueOf(cy));
		serializer.attribute(null, "cx",String.valueOf(cx));//中心点X
		serializer.attribute(null, "cy",String.valueOf(cy));//中心点Y
		
		// A child is wrapped in its own tag when getTag returns one; a nested group returns null
		// and writes its own "g" element instead.
		for(BaseGraphic gra:graphicList){
			if(gra!=null){
				if(gra.getTag()!=null)
					serializer.startTag(null, gra.getTag());
				gra.addToXml(serializer);
				if(gra.getTag()!=null)
					serializer.endTag(null, gra.getTag());
			}
		}
		serializer.endTag(null, "g");
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public void readByXml(Node nodes) {
		NodeList nodeList=nodes.getChildNodes();
		int added = 0;
		for(int k=0;k<nodeList.getLength();k++){
			Node node=nodeList.item(k);
			
			String nodeName = node.getNodeName();
			// Whitespace between elements arrives as "#text" nodes and is skipped.
			if(nodeName!=null && nodeName.equals("#text"))continue;
			BaseGraphic graphic =null;
			if(nodeName!=null && nodeName.equals("text")){
				graphic = new PadText("", 0, 0, null);
			} else if(nodeName!=null && nodeName.equals("rect")){
				graphic = new PadRect(0, 0, 0, 0, null);
			} else if(nodeName!=null && nodeName.equals("ellipse")){
				graphic = new PadOval(null);
			} else if(nodeName!=null && nodeName.equals("line")){
				graphic = new PadLine(null);
			} else if(nodeName!=null && nodeName.equals("image")){
				// The data is looked up under either attribute spelling. Its first 13 characters,
				// the "data:;base64," prefix that PadImage writes, are cut off before decoding.
				// Data that fails to decode leaves graphic null, so the node is skipped.
				Node valNode = node.getAttributes().getNamedItem("xlink_href");
				if(valNode==null){
					valNode = node.getAttributes().getNamedItem("xlink:href");
				}
				if(valNode!=null){
					String img = valNode.getNodeValue();
					if(img!=null && img.length()>13){
						try {
							byte[] in2b = Base64.decode(img.substring(13,img.length()), Base64.DEFAULT);
							Bitmap bitmap = BitmapFactory.decodeByteArray(in2b, 0, in2b.length); 
							if(bitmap!=null){
								graphic = new PadImage(bitmap, 0, 0);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			} else if(nodeName!=null && nodeName.equals("polygon")){
				graphic = new PadTriangle(null);
			} else if(nodeName!=null && nodeName.equals("polyline")){
				graphic = new PadPath(null,bitmapWidth,bitmapHeight);
			} else if(nodeName!=null && nodeName.equals("trapezia")){
				// TPT picks the class: "E" gives PadTrapezoidal and "TR" gives PadTriangle90. Any
				// other value leaves graphic null, so the node is skipped.
				Node valNode = node.getAttributes().getNamedItem("TPT");
				String TPT = valNode.getNodeValue();
				if(TPT!=null && TPT.equals("E")){
					graphic = new PadTrapezoidal(null);
				} else if(TPT!=null && TPT.equals("TR")){
					graphic = new PadTriangle90(null);
				}
			} else {
				// 遇到未知元素时停止读取
				return;
			}
			if(graphic!=null){
				// The child reads its attributes before it is added, so addGraphic and calcRLTB
				// see its loaded bounds and rotation.
				graphic.readXMLToGrahpic(node);
				addGraphic(graphic);
				// Children are written newest first, so keep them in document order.
				graphicList.add(added++, graphicList.remove(0));
				calcRLTB(graphic);
			}
		}
	}

	@Override
	public void onModifyRotateAngle() {
		for(BaseGraphic gra : graphicList){
			gra.setRotateAngle(rotateAngle);
		}
	}
	
	private void calcRLTB(BaseGraphic gra){
		// Children whose four bounds are all zero are ignored. left and top take the maximum,
		// while right and bottom take the minimum but treat zero as unset. After a reset, children
		// spanning x 10-50 and then 30-90 give right 10 and left 90.
		if(gra!=null && (gra.getRight()!=0 || gra.getLeft() !=0 || gra.getTop() !=0 || gra.getBottom() !=0)){
			left = Math.max(left, gra.getLeft());
			if(right == 0){
				right = gra.getRight();
			} else {
				right = Math.min(right, gra.getRight());
			}
			top = Math.max(top, gra.getTop());
			if(bottom == 0){
				bottom = gra.getBottom();
			} else {
				bottom = Math.min(bottom, gra.getBottom());
			}
			calcCenter();
		}
	}

	@Override
	public void reLoadRLTB() {
		for(BaseGraphic gra : graphicList){
			calcRLTB(gra);
		}
	}

	public void addGraphic(BaseGraphic gra){
		// The group takes on each new child's rotation, so the last child added sets rotateAngle.
		gra.setGroup(true);
		rotateAngle = gra.getRotateAngle();
		graphicList.add(0, gra);
		calcRLTB(gra);
	}

	@Override
	public void modifyPaint(int color, int strokeWidth) {
		// Unlike the modifyPaint* methods below, this sets only the group's own fields and does
		// not reach the children.
		fillColor = color;
		strokeColor = color;
		this.strokeWidth = strokeWidth;
	}

	@Override
	public void zoomGraphic(float scale) {
		// The bounds are cleared and then rebuilt from the children after each one zooms. The
		// center is copied first because calcRLTB calls calcCenter inside the loop, so every
		// PadPath gets the same starting center.
		right = 0;
		left = 0;
		top = 0;
		bottom = 0;
		float cx = centerX;
		float cy = centerY;
		for(BaseGraphic gra : graphicList){
			if(gra instanceof PadPath){
				((PadPath) gra).setBaseGraphicCenter(cx,cy);
			}
			gra.zoomGraphic(scale);
			calcRLTB(gra);
		}
	}

	@Override
	public void modifyPaintColor(PaintType strokeORfill, int color) {
		// Updates the group's own paint and then repeats the change on every child; the alpha and
		// stroke width overrides below work the same way.
		super.modifyPaintColor(strokeORfill, color);
		for(BaseGraphic gra : graphicList){
			gra.modifyPaintColor(strokeORfill, color);
		}
	}
	
	@Override
	public void modifyPaintColorAlpha(PaintType strokeORfill, int alpha) {
		super.modifyPaintColorAlpha(strokeORfill, alpha);
		for(BaseGraphic gra : graphicList){
			gra.modifyPaintColorAlpha(strokeORfill, alpha);
		}
	}
	
	@Override
	public void modifyPaintStrokeWidth(int strokeWidth) {
		super.modifyPaintStrokeWidth(strokeWidth);
		for(BaseGraphic gra : graphicList){
			gra.modifyPaintStrokeWidth(strokeWidth);
		}
	}
	
}
