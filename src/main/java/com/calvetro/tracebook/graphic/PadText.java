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
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 功能：文本绘图图形
 */
public class PadText extends BaseGraphic {
    /**
     * Widest line measured by wrap. wrap only ever raises it, so a caller must reset it to 0
     * before a fresh layout.
     */
    private float width;// 宽度
    /**
     * Built from font metrics as one line's height plus 3, but after readByXml it holds the saved
     * height attribute.
     */
    private float height;// 高度
    private float textSize = 40;// 文本字号
	/**
	 * Scratch buffer that wrap reuses while it splits an overlong line character by character.
	 */
	private StringBuffer textSB = new StringBuffer();
	/**
	 * One Tspan per displayed line, in order. wrap creates it on first use, and the constructor
	 * makes sure it exists before returning.
	 */
	private ArrayList<Tspan> textList; 
	private Map<Integer, Integer> rowIndexMap; 
	private String target;// 链接地址
    public int getTextColor() {
        return mPaint.getColor();
    }

    public void setText(float x, float y, String text, float mTextSize, int textColor) {
    	if (textList != null) {
    		textList.removeAll(textList);
    	}
        this.textSize = (mTextSize == 0 ? 40 : mTextSize);
        mPaint.setTextSize(textSize);
        
        int color =(textColor==0?Color.BLACK:textColor);
        mPaint.setColor(color);
        this.target = null;
        if (text != null && (text.indexOf("http://") == 0 || text.indexOf("www.") == 0)) {
			if (text.indexOf("www.") == 0)
				this.target = "http://" + text;
			else
				this.target = text;
		}
        
        // ascent is negative and descent is positive, so their sum's size plus 3 is used. For
        // example, ascent -37 and descent 10 give 27 + 3 = 30.
        height = Math.abs(mPaint.ascent() + mPaint.descent()) + 3;// 高度是最大行的高度加上默认行间距
        this.right = x;
		this.bottom = y;
     
        // wrap only raises width, so without this reset the old text's width would remain.
        width = 0;
        wrap(text,true);
        
        // 设置四边界：
        this.left = this.right + width;
        // For example, 3 lines at size 40 put top 120 past bottom. The 11-unit line gaps that wrap
        // adds are not counted here.
        this.top = this.bottom + textSize * textList.size();

		// 求中心点坐标：
		calcCenter();
    }
    /**
     * Joins the spans with newlines, with none after the last, so lines that wrap split apart also
     * come back separated by a newline.
     */
    public String getText() {
    	int i =0;
    	StringBuffer sb =  new StringBuffer();
    	int s = textList.size();
    	for (Tspan span : textList) {
    		sb.append(span.getText());
    		i++;
    		if(i<s){
    			sb.append("\n");//加换行符
    		}
		}
        return sb.toString();
    }
    public float getTextSize() {
        return textSize;
    }

    /**
     * Builds a text element at (x, y) from optional initial text in target. Text size and color
     * come from paintBean, or 40 and black when it is null. With no text, width stays 0 and there
     * are no lines, so left equals x and top equals y.
     */
    public PadText(String target, float x, float y,PaintBean paintBean) {
    	setNeedModify(false);
    	if (target != null && (target.indexOf("http://") == 0 || target.indexOf("www.") == 0)) {
			if (target.indexOf("www.") == 0)
				this.target = "http://" + target;
			else
				this.target = target;
		}
        // 实例化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        if(paintBean != null)
        {
        	// paintBean's strokeWidth is used as the font size.
        	textSize = paintBean.strokeWidth;
        	mPaint.setTextSize(paintBean.strokeWidth);
            mPaint.setColor(paintBean.color);
            strokeColor = paintBean.color;
            fillColor = paintBean.color;
        }
        else{
        	mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(textSize);
            strokeColor = Color.BLACK;
            fillColor = Color.BLACK;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2.0f);

        mPaint.getFontMetrics();

        height = Math.abs(mPaint.ascent() + mPaint.descent()) + 3;// 高度是最大行的高度加上默认行间距
        this.right = x;
		this.bottom = y;
		// The parameter is wrapped, not the field, so plain text is laid out as well as links.
		if (target != null)
			wrap(target,true);
		if (textList == null) {
			textList = new ArrayList<Tspan>();
		}
        // 设置四边界：
        this.left = this.width + x;
        this.top = this.bottom + textSize * textList.size();

		// 求中心点坐标：
		calcCenter();
    }
    
    
    public String getTarget() {
		return target;
	}
	/**
     * 拆解文本（以\n作为拆分符）
     * @param target
     */
    public void wrap(String target, boolean changSize){
    	// Appends one span per line of target split on newlines. With changSize true, a line that
    	// would reach past DrawPadView.screenWidth from right is broken into pieces that fit. A
    	// span's y is its baseline: (n+1)*textSize + n*11, where n is the number of spans already
    	// present, so at size 40 the lines fall at 40, 91 and 142. Nothing is cleared here, and
    	// target must be non-null.
    	if (textList == null) {
			textList = new ArrayList<Tspan>();
		}
    	String[] tempList = target.split("\\n");
    	
    	
    	for (int i = 0; i < tempList.length; i++) {
    		String t = tempList[i];
    		
    		float textwidth = mPaint.measureText(t);
    		// 先判断是否需要拆分
    		if (changSize&& (this.right + textwidth) > DrawPadView.screenWidth) {
    			// 需要拆分文本
    			char[] s = t.toCharArray();
    			textSB.delete(0,textSB.length());
    			int j =0; 
    			while (j < s.length) {
    				textSB.append(s[j]);
    				textwidth = mPaint.measureText(textSB.toString());
    				// When the added character overflows, it is dropped and the buffer is emitted
    				// as a line. j-- makes the next pass retry that character on a fresh line. A
    				// one-character buffer is never split, so a single too-wide character still
    				// forms its own line.
    				if (textSB.length() > 1 && (this.right + textwidth) > DrawPadView.screenWidth) {
    					textSB.delete(textSB.length() - 1,textSB.length());
    					Tspan tspan = new Tspan(textSB.toString());
        				tspan.setY((textList.size()+1) * textSize + textList.size()*11);
        				textList.add(tspan);
        				
        				float w = mPaint.measureText(textSB.toString());
        				width = Math.max(width, w);
        				textSB.delete(0,textSB.length());
        				j--;
					}
    				// Emits the last piece once the final character is in the buffer. If that
    				// character overflowed, j was stepped back, so this waits for the retry.
    				if (j == s.length - 1  &&  textSB.length() > 0 ) {
    					Tspan tspan = new Tspan(textSB.toString());
        				tspan.setY((textList.size()+1) * textSize + textList.size()*11);
        				textList.add(tspan);
        				
        				float w = mPaint.measureText(textSB.toString());
        				width = Math.max(width, w);
        				textSB.delete(0,textSB.length());
					}
    				j++;
				}
			}else{
				Tspan tspan = new Tspan(t);
				tspan.setY((textList.size()+1) * textSize + textList.size()*11);//11 行间距
				textList.add(tspan);
				
				float w = mPaint.measureText(t);
				width = Math.max(width, w);
			}
		}
    }
    

    /**
     * Draws each span with its baseline at the anchor plus the span's offset. For a link, the
     * paint is switched to blue and underline and left that way, so getTextColor and the fill
     * saved by addToXml then read blue.
     */
    @Override
    public void paintGraplic(Canvas canvas, Paint paint,boolean isMoving,boolean isRotation) {
    	boolean isLink = false;
    	if (target != null && target.length() > 0) {
			isLink = true;
			mPaint.setColor(Color.BLUE);
		}
    	for (int i = 0; i < textList.size(); i++) {
			
			Tspan tspan = textList.get(i);
			String text = tspan.getText();
			
			if (text != null) {
				if(isLink) {
					mPaint.setUnderlineText(true);
				}
				canvas.drawText(text, this.right + tspan.getX(),
						this.bottom + tspan.getY(), mPaint);
			}
		}

    }
    @Override
    public void setType() {
        setType(PADElementType.text);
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
    // 移动图形:
    @Override
    protected void moveGraphic(float x, float y, float preX, float preY) {
        // 只修改当前位置:
        this.left += preX;
        // The same delta, preX/preY, goes to all four bounds, so the size is unchanged. x and y
        // are not used.
        this.top += preY;
        // 修改当前位置:
        this.right += preX;
        this.bottom += preY;
        // 计算最新的中心点坐标：
        calcCenter();
    }

    // 修改图形:
    @Override
    protected void modifyGraphic(float x, float y, float preX, float preY) {
    }
    // 向Document中添加节点
    @Override
    public void addToXml(XmlSerializer xml) throws IllegalArgumentException, IllegalStateException, IOException {
        // 绘制在XML文件中是以左上角为坐标的 这个地方是以中心点为坐标计算因此要转换
    	float rx = (right) + (width)*0.5f;
    	// Sets attributes on the element the caller has just opened, so it must run before any
    	// child or text is written. It adds one tspan child per line and leaves the closing tag to
    	// the caller. rx/ry are the anchor plus half of width and height: anchor (10, 20), width
    	// 100 and height 30 give (60, 35).
    	float ry = (bottom) + (height)*0.5f;

        // The angle is kept in radians, written in degrees, and set about the current center.
        if (rotateAngle != 0) {
            xml.attribute(null, "transform", "rotate(" + Math.toDegrees(rotateAngle) + "," + this.centerX + "," + this.centerY + ")");		
        }
        if(isLck){
        	 xml.attribute(null, "Lck", "1");	
        }
        xml.attribute(null, "PropOOS", "0");
        xml.attribute(null, "SSM", "0");
        xml.attribute(null, "x", String.valueOf(right));
        xml.attribute(null, "y", String.valueOf(bottom));
        xml.attribute(null, "rx", String.valueOf(rx));
        xml.attribute(null, "ry", String.valueOf(ry));
        xml.attribute(null, "width", String.valueOf(width));
        xml.attribute(null, "height", String.valueOf(height));
        xml.attribute(null, "lengthAdjust", "spacing");
        xml.attribute(null, "fill", CharTool.formatColor(mPaint.getColor()));
        xml.attribute(null, "font-family", "宋体");
        xml.attribute(null, "font-size", String.valueOf(mPaint.getTextSize()));
        xml.attribute(null, "font-style", "normal");
        xml.attribute(null, "font-weight", "normal");
        xml.attribute(null, "font-underline", "normal");
        xml.attribute(null, "font-strikeout", "normal");
        
        for (Tspan tspan : textList) {
			xml.startTag(null, "tspan");
			xml.attribute(null, "PropOOS", "0");
	        xml.attribute(null, "SSM", "0");
			xml.attribute(null, "x", String.valueOf(tspan.getX()));
	        xml.attribute(null, "y", String.valueOf(tspan.getY()));
			xml.attribute(null, "lengthAdjust", tspan.getLengthAdjust());
			xml.attribute(null, "fill", CharTool.formatColor(tspan.getFill()));
	        xml.attribute(null, "font-family", tspan.getFont_family());
	        xml.attribute(null, "font-size", String.valueOf(tspan.getFont_size()));
	        xml.attribute(null, "font-style", tspan.getFont_style());
	        xml.attribute(null, "font-weight", tspan.getFont_weight());
	        xml.attribute(null, "font-underline", tspan.getUnderline());
	        xml.attribute(null, "font-strikeout", tspan.getFont_strikeout());
	  
			// readByXml applies CharTool.filterSpecialCharacters to this text when it is loaded
			// back.
			xml.text(CharTool.transformSpecialCharacters(tspan.getText()));
			xml.endTag(null, "tspan");
		}

        
    }

    // 获取标签：
    @Override
    public String getTag() {
        return "text";
    }
    
    // 文本信息
    class Tspan {
    	/**
    	 * One laid-out line: its text, its offset from the anchor and the font attributes written
    	 * to its tspan. wrap leaves x at 0, so wrapped lines start at the anchor's x.
    	 */
    	private float x;
    	private float y;
    	private float font_size;
    	private String lengthAdjust;
    	private String text;
		private int fill;
		private String font_style;
		private String font_family;
		private String font_weight;
		private String underline;
		private String font_strikeout;
		
		public Tspan(){
			
		}
		/**
		 * Takes the outer text size at creation time and a black fill, whatever the paint's color
		 * is.
		 */
		public Tspan(String text){
			this.text = text;
			this.font_size = textSize;
			fill = Color.BLACK;
		}
		
		public float getX() {
			return x;
		}
		public void setX(float x) {
			this.x = x;
		}
		public float getY() {
			return y;
		}
		public void setY(float y) {
			this.y = y;
		}
		public float getFont_size() {
			return font_size;
		}
		public void setFont_size(float font_size) {
			this.font_size = font_size;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public int getFill() {
			return fill;
		}
		public void setFill(int fill) {
			this.fill = fill;
		}
		public String getFont_style() {
			// Each of these getters falls back, when unset, to the same default that addToXml
			// writes for the element itself.
			return font_style ==null ? "normal" : font_style;
		}
		public void setFont_style(String font_style) {
			this.font_style = font_style;
		}
		public String getFont_family() {
			return font_family == null ? "宋体" : font_family;
		}
		public void setFont_family(String font_family) {
			this.font_family = font_family;
		}
		public String getFont_weight() {
			return font_weight == null ? "normal" : font_weight;
		}
		public void setFont_weight(String font_weight) {
			this.font_weight = font_weight;
		}
		public String getUnderline() {
			return underline == null ? "normal" : underline;
		}
		public void setUnderline(String underline) {
			this.underline = underline;
		}
		public String getFont_strikeout() {
			return font_strikeout == null ? "normal" : font_strikeout;
		}
		public void setFont_strikeout(String font_strikeout) {
			this.font_strikeout = font_strikeout;
		}
		public String getLengthAdjust() {
			return lengthAdjust == null ? "spacing" : lengthAdjust;
		}
		public void setLengthAdjust(String lengthAdjust) {
			this.lengthAdjust = lengthAdjust;
		}
		
		
    	
    }
    /**
     * Rebuilds from a saved text node. It reads rotation, then x, y, width and height, which must
     * all be present, then one span per tspan child. Spans are appended to textList, which the
     * constructor has already created. Here top is bottom plus the saved height, not text size
     * times lines.
     */
    @Override
    public void readByXml(Node element) {
        Node node = element.getAttributes().getNamedItem("transform");
        if (node != null) {
            
            String transform = node.getNodeValue();
            if (transform != null) {
                // Takes the text between "(" and the first comma, converted from degrees to
                // radians. For example, "rotate(90,10,20)" gives 90, which is π/2. The center
                // values are not read.
                int index1 = transform.indexOf("(") + 1;
                int index2 = transform.indexOf(",");
                if (index1 > 0 && index2 > 0 && index1 < index2) {

                    rotateAngle = CharTool.parseFloat(transform.substring(index1, index2))
                            * Math.PI / 180;
                    
                }
            }
        }
        this.right = CharTool.parseFloat(element.getAttributes().getNamedItem("x").getNodeValue());
        this.bottom = CharTool.parseFloat(element.getAttributes().getNamedItem("y").getNodeValue());
        width = CharTool.parseFloat(element.getAttributes().getNamedItem("width").getNodeValue());
        height = CharTool.parseFloat(element.getAttributes().getNamedItem("height").getNodeValue());
        
        Node node_target = element.getAttributes().getNamedItem("target");
        if (node_target != null) {
        	this.target = node_target.getNodeValue();
        }
        // 设置四边界：
        this.left = this.right + width;
        this.top = this.bottom + height;
        
        NodeList tspanList = element.getChildNodes();
        StringBuffer sb = new StringBuffer();
		for (int k = 0; k < tspanList.getLength(); k++) 
		{
			Node tspan= tspanList.item(k);
			String name = tspan.getNodeName();
			// Only children named tspan count, so whitespace text nodes between them are skipped.
			if (name != null && name.equals("tspan")) {
				Tspan textspan =  new Tspan();
				Node ynode = tspan.getAttributes().getNamedItem("y");
		        if (ynode != null) {
		            String y = ynode.getNodeValue();
		            if (y.length() > 0) {
		            	textspan.setY(CharTool.parseFloat(y));
		            }
		        }
		        
		        Node xnode = tspan.getAttributes().getNamedItem("x");
		        if (xnode != null) {
		            String x = xnode.getNodeValue();
		            if (x.length() > 0) {
		            	textspan.setX(CharTool.parseFloat(x));
		            }
		        }
		        // Size, fill and style all come from the parent element, not the tspan, so every
		        // span gets the same values. The size is cut to a whole number, so 40.7 becomes
		        // 40.
		        Node sizenode = element.getAttributes().getNamedItem("font-size");
		        String font_size = null;
		        if (sizenode != null) {
		        	font_size = sizenode.getNodeValue();
		        }
		        if (font_size != null) {
		            textSize = (int) CharTool.parseFloat(font_size);
		        }
		        mPaint.setTextSize(textSize);
		        textspan.setFont_size(textSize);
		        
		        String fill = null;
		        sizenode = element.getAttributes().getNamedItem("fill");
		        if (sizenode != null) {
		        	fill = sizenode.getNodeValue();
		        }
		        if (fill != null) {
		        	int color = CharTool.transformColor(fill);
		            // The paint follows the fill too, so after loading it holds the last span's
		            // color, or black.
		            mPaint.setColor(color);
		            textspan.setFill(color);
		        }else {
		        	mPaint.setColor(Color.BLACK);
		        	textspan.setFill(Color.BLACK);
		        }
		        
		        sizenode = element.getAttributes().getNamedItem("font-style");
		        if (sizenode != null) {
		        	String font_style = sizenode.getNodeValue();
		        	textspan.setFont_style(font_style);
		        }
				sizenode = element.getAttributes().getNamedItem("font-family");
				if (sizenode != null) {
					String font_family = sizenode.getNodeValue();
					textspan.setFont_family(font_family);
				}
		        sizenode = element.getAttributes().getNamedItem("font-weight");
		        if (sizenode != null) {
		        	String font_weight = sizenode.getNodeValue();
		        	textspan.setFont_weight(font_weight);
		        }
		        sizenode = element.getAttributes().getNamedItem("underline");
		        if (sizenode != null) {
		        	String underline = sizenode.getNodeValue();
		        	textspan.setUnderline(underline);
		        }
		        sizenode = element.getAttributes().getNamedItem("font-strikeout");
		        if (sizenode != null) {
		        	String font_strikeout = sizenode.getNodeValue();
		        	textspan.setFont_strikeout(font_strikeout);
		        }
			
		        sizenode = element.getAttributes().getNamedItem("lengthAdjust");
		        if (sizenode != null) {
		        	String lengthAdjust = sizenode.getNodeValue();
		        	textspan.setLengthAdjust(lengthAdjust);
		        }
		        
		        
		        
		        
		        String content = tspan.getTextContent();
		        // Text over 200 characters keeps only its last 120. For example, 250 characters
		        // keep characters 130 to 249.
		        if (content.length() > 200) {
		        	  content = content.substring(content.length() - 120,
		                        content.length());
				}
		      
		        
		        sb.append(CharTool.filterSpecialCharacters(content));
		        textspan.setText(CharTool.filterSpecialCharacters(content));
		        textList.add(textspan);
			}
		}
		String text = sb.toString();
		// Without a saved target, the spans joined with no separator are checked for a link
		// prefix, as in setText.
		if (target == null && text != null && (text.indexOf("http://") == 0 || text.indexOf("www.") == 0)) {
			if (text.indexOf("www.") == 0)
				this.target = "http://" + text;
			else
				this.target = text;
		}
		sb.delete(0,sb.length());
        
    }
    /**
     * Sets the color and uses strokeWidth as the font size. Existing spans keep their layout and
     * their own size until the text is wrapped again.
     */
    @Override
	public void modifyPaint(int color, int strokeWidth) {
		mPaint.setColor(color);
		textSize = strokeWidth;
		mPaint.setTextSize(strokeWidth);
	}
	@Override
	public void zoomGraphic(float scale) {
	}
	/**
	 * 修改字号大小
	 * @param size
	 */
	public void modifyTextSize(int size)
	{
		// The ratio is a float because textSize is a float, so 30 against 40 gives 0.75 rather
		// than 0.
		zoomGraphic(size/textSize);
	}

}
