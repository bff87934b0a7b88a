/*
 * Draws a bitmap with its top-left corner at (right, bottom), with left and top as the far edges
 * set from the bitmap size. Each resize rescales the first bitmap, kept in oldBitmap, rather than
 * the last scaled result. Saving writes position, size, center, rotation and the image as a base64
 * data string. Reading restores position and rotation and rescales the already decoded bitmap to
 * the saved size.
 */
package com.calvetro.tracebook.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Base64;

import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.CharTool;
import com.calvetro.tracebook.DrawPadView;
import com.calvetro.tracebook.type.PADElementType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class PadImage extends BaseGraphic{
	
	/**
	 * Picks the save format: "image/png" and "image/gif" are stored as PNG, and anything else,
	 * null included, is stored as JPEG.
	 */
	private String outMimeType;
	
	public String getOutMimeType() {
		return outMimeType;
	}
	
	public void setOutMimeType(String mimeType) {
		outMimeType = mimeType;
	}
	
	private Bitmap bitmap;
	/**
	 * The bitmap as it was before any resize, set on first use by modifyGraphic or zoomGraphic.
	 */
	private Bitmap oldBitmap;
	
	public PadImage(Bitmap bitmap,float x,float y) {
		setBackground(true);
		this.bitmap = bitmap;
		right = x;
		bottom = y;
		if(bitmap!=null){
		left = bitmap.getWidth() + x;
		top = bitmap.getHeight() + y;
		}
		calcCenter();
	}
	
	@Override
	public void paintGraplic(Canvas canvas,Paint paint,boolean isMoving,boolean isRotation) {
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, right,bottom, paint);
		}
	}

	@Override
	public void setType() {
		setType(PADElementType.image);
	}
	
	@Override
	public void onSelected() {
		
	}
	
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
		
	}

	@Override
	protected void modifyGraphic(float firstX, float firstY, float nowX,float nowY) {
		if(oldBitmap==null){
			oldBitmap = bitmap;
		}
		// Rescales the original to the size the bounds now span; for example, left-right 120 and
		// top-bottom 80 give a 120x80 bitmap.
		bitmap = zoomBitmap(oldBitmap, (int)(left-right), (int)(top-bottom));
	}
	
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
	
	@Override
	public void zoomGraphic(float scale) {
		float width = left-right;
		float height = top-bottom;
		float nwidth = width * scale;
		float nheight = height * scale;
		// Refuses to grow past the screen in either dimension or to shrink either one below 80
		// pixels. A 100x100 image can shrink by 0.9 to 90x90 but not by 0.7.
		if (scale > 1.0f && (nwidth > DrawPadView.screenWidth || nheight > DrawPadView.screenHeight)) {
			return;
		} else if (scale < 1.0f && (nwidth < 80 || nheight < 80)) {
			return ;
		}
		if(oldBitmap==null){
			oldBitmap = bitmap;
		}
		bitmap = zoomBitmap(oldBitmap, (int)nwidth, (int)nheight);
		float sw = Math.abs(1.0f-scale);
		float sx = (Math.abs(nwidth-width))/2;
		float sy = (Math.abs(nheight-height))/2;
			// Splits the change evenly on both sides, so the image scales about its center. A
			// 100x60 image at scale 1.2 becomes 120x72, with right moving back 10 and bottom
			// moving back 6.
			if(scale>1){
				right -= sx;
				bottom -= sy;
			} else {
				right += sx;
				bottom += sy;
			}
			left = right+nwidth;
			top = bottom+nheight;
	}
	
	@Override
	public void addToXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		// Size and center come from the bitmap itself, which the zoom methods keep equal to the
		// bounds up to rounding.
		float rw=bitmap.getWidth();//宽
		float rh=bitmap.getHeight();//高
		float x=right+rw/2.0f;
		float y=bottom+rh/2.0f;
		// rotateAngle is in radians and is written in degrees around centerX, centerY; a zero
		// angle writes no transform.
		if(rotateAngle!=0.0d){
			serializer.attribute(null, "transform", "rotate("+Math.toDegrees(rotateAngle)+","+centerX+","+centerY+")");
		}
		if(isLck)
		serializer.attribute(null, "Lck","1");
		serializer.attribute(null, "PropOOS","0");
		serializer.attribute(null, "SSM","0");
		serializer.attribute(null, "x",String.valueOf(right));
		serializer.attribute(null, "y",String.valueOf(bottom));
		serializer.attribute(null, "width",String.valueOf(rw));//宽
		serializer.attribute(null, "height",String.valueOf(rh));//高
		serializer.attribute(null, "rx",String.valueOf(x));
		serializer.attribute(null, "ry",String.valueOf(y));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(outMimeType!=null && (outMimeType.equals("image/png") || outMimeType.equals("image/gif"))){
			// PNG is lossless, so the quality of 50 only affects the JPEG branch.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
        byte[] imageData = baos.toByteArray();
        String img = "data:;base64,"+Base64.encodeToString(imageData, Base64.DEFAULT);
        serializer.attribute(null, "xlink:href", img);
        serializer.attribute(null, "opacity","255");
        baos.close();
	}

	@Override
	public void modifyPaint(int color, int strokeWidth) {
		
	}

	@Override
	public String getTag() {
		return "image";
	}

	@Override
	public void readByXml(Node node) {
		Node valNode = node.getAttributes().getNamedItem("transform");
		if (valNode != null) {
			String transform = valNode.getNodeValue();
			if (transform != null) {
				// Reads only the first number inside "rotate(...)", as degrees, so
				// "rotate(90,50,50)" gives PI/2.
				int i0 = transform.indexOf("(") + 1;
				int i1 = transform.indexOf(",");
				if (i0 > 0 && i1 > 0 && i0 < i1) {
					String pocx = transform.substring(i0, i1);
					rotateAngle = Math.PI * CharTool.parseFloat(pocx) / 180;
				}
			}
		}
		right = CharTool.parseFloat(node.getAttributes().getNamedItem("x").getNodeValue());
		bottom = CharTool.parseFloat(node.getAttributes().getNamedItem("y").getNodeValue());
		if(bitmap!=null){
			float rw = CharTool.parseFloat(node.getAttributes().getNamedItem("width").getNodeValue());//宽
			float rh = CharTool.parseFloat(node.getAttributes().getNamedItem("height").getNodeValue());//高
			// Rescales only when both saved dimensions differ from the bitmap and are at least 1.
			// If scaling runs out of memory or gets a bad argument, the decoded size is kept.
			if(rw!=bitmap.getWidth() && rh !=bitmap.getHeight() && (int)rw > 0 && (int)rh > 0){
				try {
					bitmap = zoomBitmap(bitmap, (int)rw, (int)rh);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			// The bounds follow the bitmap actually held, so they match it even when rescaling was
			// skipped or failed.
			rw = bitmap.getWidth();
			rh = bitmap.getHeight();
			left = right+rw;
			top = bottom+rh;
		}
	}

}
