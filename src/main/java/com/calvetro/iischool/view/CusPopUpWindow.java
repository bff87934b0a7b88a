/*
 * Wraps PopupWindow around a layout given by resource id. The popup is sized by the pop_width and
 * pop_height dimensions and has a transparent background and focus. The cusshow and cusdismiss
 * methods call straight through to PopupWindow's show and dismiss.
 */
package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.calvetro.iischool.R;

/**
 * 指定Android学校项目公共类
 * <p>
 * 指定Android学校项目公共包popwindow
 **/

public class CusPopUpWindow extends PopupWindow {

    /**
     * The inflated layout, also set as the popup's content view.
     */
    View view;
    int animationStyle;
    Drawable background;

    public int getAnimationStyle() {
        return animationStyle;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * 弹出窗口的构造方法
     *
     * @param context   上下文环境
     * @param layoutview 弹出窗口的布局view
     */
    public CusPopUpWindow(Context context, int layoutview) {
        // Inflated with no parent, so the root's size attributes are not applied; the popup's size
        // comes from the setWidth and setHeight calls below.
        view   = LayoutInflater.from(context).inflate(layoutview, null);
        // 设置布局文件
        this.setContentView(view);
        this.setOutsideTouchable(false);
        // Color.argb(0, 0, 0, 0) is fully transparent, so the popup draws nothing behind the
        // layout.
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));
        this.setBackgroundDrawable(colorDrawable);
        // 设置弹出窗体的宽
        this.setWidth((int) context.getResources().getDimension(
                R.dimen.pop_width));
        // 设置弹出窗体的高
        this.setHeight((int) context.getResources().getDimension(
                R.dimen.pop_height));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(animationStyle);
    }

    /**
     * 在某个 view 相对位置上展示
     *
     * @param anchor
     */
    public void cusshowAsDropDown(View anchor) {
        // Places the popup's top-left at the anchor's bottom-left, with no offset.
        this.showAsDropDown(anchor);
    }

    /**
     * 在某个 view 指定位置上展示
     *
     * @param anchor
     */
    public void cusshowAtLocation(View anchor, int gravity, int x, int y) {

        // Places the popup in the anchor's window at the given gravity, shifted by x and y pixels.
        this.showAtLocation(anchor, gravity, x, y);
    }

    /**
     * 在某个 view 相对位置上指定偏移展示
     *
     * @param anchor
     * @param xoff
     * @param yoff
     */
    public void cusshowAsDropDown(View anchor, int xoff, int yoff) {
        this.showAsDropDown(anchor, xoff, yoff);
    }

    /** 销毁PopupWindow */
    public void cusdismiss() {
        this.dismiss();
    }

}
