/*
 * Carries optional styling for the loading dialog, and the bean-taking loading methods of
 * LibDialogUtils read it field by field. Int fields start at -1, which those methods treat as not
 * set and skip. txtSize 16 and padingBottom 50 are the defaults, and pos starts at Gravity.CENTER.
 */
package com.welridex.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * view 的属性bean
 * */
public class LibViewAttributeBean {
  private int pos = Gravity.CENTER;
  private String txt;
  private int txtColor = -1;
  private int txtBgColor = -1;
  private int txtBgImgColor = -1;
  /**
   * LibDialogUtils applies this background last, so it replaces any colour or resource background
   * set from the same bean.
   */
  private Drawable txtBgImgDrawable;
  /**
   * LibDialogUtils leaves the text size from the layout unchanged while this is still 16.
   */
  private int txtSize = 16;
  private int bgColor = -1;
  /**
   * Passed to setBackgroundResource, so it holds a drawable resource id rather than a colour
   * value.
   */
  private int bgImgColor = -1;
  private Drawable bgImgDrawable;
  /**
   * Applied as bottom padding in pixels whenever a bean is given, even at this default.
   */
  private int padingBottom = 50;

  public LibViewAttributeBean(){}
  public int getPos() {
    return pos;
  }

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

  public void setPadingBottom(int padingBottom) {
    this.padingBottom = padingBottom;
  }
}
