/*
 * Converts between the drawing file's text form and runtime values. It reads numbers written with
 * "$" as the decimal point and swaps five markup-sensitive characters with placeholder letters and
 * back. It also turns colors between ints and "#RRGGBBAA" strings with alpha last, so formatColor
 * output parses back through transformColor.
 */
package com.calvetro.tracebook;

import android.graphics.Color;

public class CharTool {
	
	/**把 $ 当作小数点解析*/
	public static float parseFloat(String d){
		// A null string counts as zero. Any other text must be a valid float after the swap, or
		// Float.parseFloat throws; for example "12$5" becomes "12.5".
		if(d==null){
			return 0;
		}
		return Float.parseFloat(d.replaceAll("\\$", "\\."));
	}
	
	/**控制字符 过滤*/
	public static String filterSpecialCharacters(String d){
		// Undoes transformSpecialCharacters, turning the placeholders back into "<", ">", "&",
		// newline and space. "么" also becomes a space, and it has no counterpart in
		// transformSpecialCharacters.
		String c = d.replace('ð', '<');
		c = c.replace('ñ', '>'); 
		c = c.replace('ò', '&');
		c = c.replace('ó', '\n');
		c = c.replace('ô', ' ');
		c = c.replace("么", " ");
		return c;
	}
	
	/**控制字符 添加*/
	public static String transformSpecialCharacters(String d){
		String c = d.replace('<', 'ð');
		c = c.replace('>', 'ñ'); 
		c = c.replace('&', 'ò');
		c = c.replace('\n', 'ó');
		c = c.replace(' ', 'ô');
		return c;
	}
	
	/**
	 * Moves alpha to the end, so 0xFF112233 becomes "#112233ff". The hex is padded to 8 digits first,
	 * so low or zero alpha is kept.
	 */
	public static String formatColor(int color){
		String stroke = String.format("%08x", color);
	    if(stroke!=null && stroke.length()==8){
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("#");
	    	sb.append(stroke.substring(2));
	    	sb.append(stroke.substring(0,2));
	    	stroke=sb.toString();
	    } else if(stroke!=null && stroke.length()==7){
	    	stroke="0"+stroke;
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("#");
	    	sb.append(stroke.substring(2));
	    	sb.append(stroke.substring(0,2));
	    	stroke=sb.toString();
	    }
	    return stroke;
	}
	
	/**
	 * Gives alpha in decimal, so 0x80FF0000 gives "128". The hex is padded to 8 digits, so low alpha
	 * is reported as is.
	 */
	public static String getColorOpacity(int color){
		String stroke = String.format("%08x", color);
		if(stroke!=null && stroke.length()==8){
			return String.valueOf(Integer.parseInt(stroke.substring(0, 2), 16));
		} else {
			return String.valueOf(255);
		}
	}
	
	public static int transformColor(String stroke){
		int color = Color.BLACK;
		// Only a string starting with "#" takes the manual path. Eight digits are read as
		// RRGGBBAA, so "#112233ff" gives 0xFF112233, and six digits are read as opaque RGB. Any
		// other length leaves black, and non-hex digits make Integer.parseInt throw out of this
		// method.
		if(stroke.indexOf("#")==0){
	    	String s = stroke.substring(1,stroke.length());
	    	if(s.length()==8){
	    		String Hexcolor = s.substring(0,2);
	    		int r = Integer.parseInt(Hexcolor, 16);
	    		Hexcolor = s.substring(2,4);
	    		int g = Integer.parseInt(Hexcolor, 16);
	    		Hexcolor = s.substring(4,6);
	    		int b = Integer.parseInt(Hexcolor, 16);
	    		Hexcolor = s.substring(6,8);
	    		int opacity = Integer.parseInt(Hexcolor, 16);
	    		color = Color.argb(opacity, r, g, b);
	    	} else if (s.length()==6){
	    		String Hexcolor = s.substring(0,2);
	    		int r = Integer.parseInt(Hexcolor, 16);
	    		Hexcolor = s.substring(2,4);
	    		int g = Integer.parseInt(Hexcolor, 16);
	    		Hexcolor = s.substring(4,6);
	    		int b = Integer.parseInt(Hexcolor, 16);
	    		color = Color.rgb(r, g, b);
	    	}
	    }else {
	    	try {
	    		// Other forms go to Color.parseColor, and a string it rejects is logged while
	    		// black is returned.
	    		color = Color.parseColor(stroke);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		return color;
	}
}
