/*
 * Plain holder for the style of a text label and its background: gravity, text, colors, drawables,
 * text size and bottom padding. It has no logic beyond getters and setters, and each setter stores
 * its value as given without any checks.
 */
package com.calvetro.lib_tools;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Defaults are gravity CENTER, white text, text size 16 and bottom padding 50. The color fields
 * start at -1, which as an ARGB int is the same value as Color.WHITE.
 */
public class ViewAttributeBean {

    /**
     * 位置属性值
     */
    private int pos = Gravity.CENTER;

    /**
     * 文字内容
     */
    private String txt;

    /**
     * 文字颜色
     */
    private int txtColor = Color.WHITE;

    /**
     * 文字背景颜色
     */
    private int txtBgColor = -1;

    /**
     * 文字的背景图片的颜色
     */
    private int txtBgImgColor = -1;
    /**
     * 文字背景图片
     */
    private Drawable txtBgImgDrawable;

    /**
     * 文字大小
     */
    private int txtSize = 16;

    /**
     * 背景色
     */
    private int bgColor = -1;

    /**
     * 背景图片的颜色
     */
    private int bgImgColor = -1;
    /**
     * 背景图片
     */
    private Drawable bgImgDrawable;

    /**
     * 边距
     */
    private int padingBottom = 50;


    public int getPos() {
        return pos;
    }

    /**
     * Takes a Gravity value, which may combine flags such as TOP | LEFT; the default is
     * Gravity.CENTER.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    /**
     * Returns -1 until a color is set, and -1 is also what Color.WHITE gives as an int.
     */
    public int getTxtBgColor() {
        return txtBgColor;
    }

    public void setTxtBgColor(int txtBgColor) {
        this.txtBgColor = txtBgColor;
    }

    public int getTxtBgImgColor() {
        return txtBgImgColor;
    }

    public void setTxtBgImgColor(int txtBgImgColor) {
        this.txtBgImgColor = txtBgImgColor;
    }

    public Drawable getTxtBgImgDrawable() {
        return txtBgImgDrawable;
    }

    public void setTxtBgImgDrawable(Drawable txtBgImgDrawable) {
        this.txtBgImgDrawable = txtBgImgDrawable;
    }

    /**
     * The class holds only the number, with a default of 16; it sets no unit for it.
     */
    public int getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgImgColor() {
        return bgImgColor;
    }

    public void setBgImgColor(int bgImgColor) {
        this.bgImgColor = bgImgColor;
    }

    public Drawable getBgImgDrawable() {
        return bgImgDrawable;
    }

    public void setBgImgDrawable(Drawable bgImgDrawable) {
        this.bgImgDrawable = bgImgDrawable;
    }

    public int getPadingBottom() {
        return padingBottom;
    }

    /**
     * Stores any int, including zero or a negative value, and replaces the default of 50.
     */
    public void setPadingBottom(int padingBottom) {
        this.padingBottom = padingBottom;
    }
}
