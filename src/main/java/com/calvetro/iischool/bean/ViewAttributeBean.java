/*
 * Holds display settings for a viewer: its position, text, text colour and size, background
 * colours and images for both the text and the viewer, and bottom padding. Each setting has a
 * plain getter and setter with no validation, and the defaults are set in the field initialisers.
 */
package com.calvetro.iischool.bean;

import android.graphics.drawable.Drawable;

/**
 *
 * 控件属性
 */
@Deprecated
public class ViewAttributeBean {
	/**查看器显示位置----左,中,右**/
	private int pos = 17;
	/** 查看器显示数据**/
	private String txt;
	/** 查看器数据字体颜色**/
	private int txtColor = 0xffffffff;
	/** 查看器数据背景颜色**/
	private int txtBgColor = 0xffffffff;
	/** 查看器数据背景图片颜色**/
	private int txtBgImgColor = 0xffffffff;
	/** 查看器数据背景图片**/
	private Drawable txtBgImgDrawable;
	/** 查看器数据字体大小**/
	private int txtSize = 16;
	/** 查看器背景颜色**/
	private int bgColor = 0xffffffff;
	/** 查看器背景图片颜色**/
	private int bgImgColor = 0xffffffff;
	/** 查看器背景图片**/
	private Drawable bgImgDrawable;
	/** 查看器布局边距，此数距离地面的距离**/
	private int padingBottom= 50;

	/**
	 * Returns the stored position, which starts at 17 until setPos changes it; this class does not
	 * interpret the value.
	 */
	public int getPos() {
		return pos;
	}

	/**
	 * 设置查看器显示位置----左,中,右
	 * @param pos
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getTxt() {
		return txt;
	}

	/**
	 * 设置查看器显示数据
	 * @param txt
	 */
	public void setTxt(String txt) {
		this.txt = txt;
	}

	/**
	 * Every colour field starts as 0xffffffff, which is opaque white in Android's ARGB int format,
	 * so text and background are the same colour until one of them is set.
	 */
	public int getTxtColor() {
		return txtColor;
	}

	/**
	 * 设置查看器数据字体颜色
	 * @param txtColor
	 */
	public void setTxtColor(int txtColor) {
		this.txtColor = txtColor;
	}

	public int getTxtBgColor() {
		return txtBgColor;
	}

	/**
	 * 设置查看器数据背景颜色
	 * @param txtBgColor
	 */
	public void setTxtBgColor(int txtBgColor) {
		this.txtBgColor = txtBgColor;
	}

	public int getTxtBgImgColor() {
		return txtBgImgColor;
	}

	/**
	 * 设置查看器数据背景图片颜色
	 * @param txtBgImgColor
	 */
	public void setTxtBgImgColor(int txtBgImgColor) {
		this.txtBgImgColor = txtBgImgColor;
	}

	/**
	 * Both drawable fields start as null, and no getter replaces null with a default.
	 */
	public Drawable getTxtBgImgDrawable() {
		return txtBgImgDrawable;
	}

	/**
	 * 设置查看器数据背景图片
	 * @param txtBgImgDrawable
	 */
	public void setTxtBgImgDrawable(Drawable txtBgImgDrawable) {
		this.txtBgImgDrawable = txtBgImgDrawable;
	}

	/**
	 * Starts at 16; no unit is applied or checked here.
	 */
	public int getTxtSize() {
		return txtSize;
	}

	/**
	 * 设置查看器数据字体大小
	 * @param txtSize
	 */
	public void setTxtSize(int txtSize) {
		this.txtSize = txtSize;
	}

	public int getBgColor() {
		return bgColor;
	}

	/**
	 * 设置查看器背景颜色
	 * @param bgColor
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getBgImgColor() {
		return bgImgColor;
	}

	/**
	 * 设置查看器背景图片颜色
	 * @param bgImgColor
	 */
	public void setBgImgColor(int bgImgColor) {
		this.bgImgColor = bgImgColor;
	}

	public Drawable getBgImgDrawable() {
		return bgImgDrawable;
	}

	/**
	 * 查看器背景图片
	 * @param bgImgDrawable
	 */
	public void setBgImgDrawable(Drawable bgImgDrawable) {
		this.bgImgDrawable = bgImgDrawable;
	}

	/**
	 * Starts at 50, and any int is accepted, including negative values.
	 */
	public int getPadingBottom() {
		return padingBottom;
	}

	/**
	 * 设置查看器布局边距，此数距离地面的距离
	 * @param padingBottom
	 */
	public void setPadingBottom(int padingBottom) {
		this.padingBottom = padingBottom;
	}

}
