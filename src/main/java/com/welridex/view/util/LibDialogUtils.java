/*
 * Shows and hides one loading indicator at a time through a lazily created singleton. Most loading
 * overloads build a LibCusDialogView from lib_loading_view, set its message and bottom padding,
 * then show it. lloading instead builds a plain Dialog with an animated image. Every show path
 * first calls clearAllDialog, which tears down both kinds, so a new indicator replaces whatever
 * was on screen. mPadingBottom and mPos outlive a single call: padding from a padding overload is
 * reused by the two- and three-argument overloads, and a bean's position carries into later bean
 * calls.
 */
package com.welridex.view.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.view.LibCusDialogView;
import com.welridex.view.LibViewAttributeBean;
import com.calvetro.traceclass_lib_exam.R;

public class LibDialogUtils {
  private Dialog loadingDialog;
  /**
   * Gravity handed to LibCusDialogView.setPos by the bean overloads; it keeps the last pos other
   * than -1 taken from a bean.
   */
  private int mPos = Gravity.CENTER;
  /**
   * Bottom padding used by the first two overloads; the padding overloads overwrite it, including
   * with -1.
   */
  private int mPadingBottom = 50;
  private static LibDialogUtils instance;
  private LibCusDialogView mCusDialogView;
  private LibDialogUtils(){}

  public static LibDialogUtils getInstance() {
    if (instance == null) {
      instance = new LibDialogUtils();
    }
    return instance;
  }

  /**
   * loading的样式对话框，圈圈旋转，可设置显示文字
   */
  public void loading(final Context ctx, final String name) {
    clearAllDialog();
    // clearAllDialog has just set mCusDialogView to null, so this always builds a new view.
    if (mCusDialogView == null)
      mCusDialogView = new LibCusDialogView(ctx, R.layout.lib_loading_view);
    final View view = mCusDialogView.getView();
      // Uses the padding stored by the last padding overload, or 50 if none has run.
      view.setPadding(0,0,0,mPadingBottom);
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
    TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
    tipTextView.setText(name);
    mCusDialogView.show();
  }

  public void loading(final Context ctx, final String name,final boolean isOutsideCancel) {
    clearAllDialog();
    mCusDialogView = new LibCusDialogView(ctx, R.layout.lib_loading_view);
    final View view = mCusDialogView.getView();
    view.setPadding(0,0,0,mPadingBottom);
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
    TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
    tipTextView.setText(name);
    // A true flag makes the dialog non-cancelable; false keeps LibCusDialogView's own default.
    if(isOutsideCancel){
      mCusDialogView.setCancelable(false);
    }
    mCusDialogView.show();
  }


  public void loading(final Activity activity, final String name, final int padingBottom) {
    clearAllDialog();
    mPadingBottom = padingBottom;
    mCusDialogView = new LibCusDialogView(activity, R.layout.lib_loading_view);
    final View view = mCusDialogView.getView();
    // -1 keeps the layout's own padding, but it is still stored in mPadingBottom, so a later
    // loading(ctx, "x") applies bottom padding -1.
    if (padingBottom != -1) {
      view.setPadding(0, 0, 0, padingBottom);
    }
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
    TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
    tipTextView.setText(name);
    mCusDialogView.show();
  }

  public void loading(final Activity activity, final String name, final int padingBottom, final int theme) {
    clearAllDialog();
    mPadingBottom = padingBottom;
    // Same steps as the previous overload, with a theme resource passed to LibCusDialogView.
    mCusDialogView = new LibCusDialogView(activity, theme,R.layout.lib_loading_view);
    final View view = mCusDialogView.getView();
    if (padingBottom != -1) {
      view.setPadding(0, 0, 0, padingBottom);
    }
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
    TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
    tipTextView.setText(name);
    mCusDialogView.show();
  }

  public void loading(final Activity activity,final LibViewAttributeBean vab){
    clearAllDialog();
    mCusDialogView = new LibCusDialogView(activity, R.layout.lib_loading_view);
    final View view = mCusDialogView.getView();
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
    TextView txt = (TextView) view.findViewById(R.id.loadingTxt);
    // With a null bean only the current mPos is applied; bean fields left unset (-1, null, empty
    // text, size 16) keep the layout's values.
    if(vab != null && !vab.equals("")){
      String str = vab.getTxt();
      if (str != null && !str.equals("")){ txt.setText(str); }
      int pos = vab.getPos();
      // A pos of -1 keeps the position from the previous bean call, which is CENTER at first.
      if(pos != -1) mPos = pos;
      int txtC = vab.getTxtColor();
      if(txtC != -1) {txt.setTextColor(txtC);}
      // Background setters run in the order colour, resource, drawable, and each replaces the one
      // before it, so a set drawable wins over bgColor and bgImgColor.
      int txtBC = vab.getBgColor();
      if(txtBC != -1) {txt.setBackgroundColor(txtBC);}
      int txtIC = vab.getBgImgColor();
      if(txtIC != -1) {txt.setBackgroundResource(txtIC);}
      Drawable txtIB = vab.getTxtBgImgDrawable();
      if(txtIB != null && !txtIB.equals("")) {txt.setBackgroundDrawable(txtIB);}
      int txtSize = vab.getTxtSize();
      if(txtSize!= 16) { txt.setTextSize(txtSize); }
      // This local shadows the field, so the bean's padding applies to this dialog only and does
      // not carry over to later calls.
      int mPadingBottom = vab.getPadingBottom();
      view.setPadding(0,0,0,mPadingBottom);
    }
    mCusDialogView.setPos(mPos);
    mCusDialogView.show();
  }

  /**
   * Theme variant of the bean overload; the styling steps below are the same.
   */
  public void loading(final Activity activity,final LibViewAttributeBean vab,final int theme){
    clearAllDialog();
    mCusDialogView = new LibCusDialogView(activity,theme,R.layout.lib_loading_view);
    final View view = mCusDialogView.getView();
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
    TextView txt = (TextView) view.findViewById(R.id.loadingTxt);
    if(vab != null && !vab.equals("")){
      String str = vab.getTxt();
      if (str != null && !str.equals("")){ txt.setText(str); }
      int pos = vab.getPos();
      if(pos != -1) mPos = pos;
      int txtC = vab.getTxtColor();
      if(txtC != -1) {txt.setTextColor(txtC);}
      int txtBC = vab.getBgColor();
      if(txtBC != -1) {txt.setBackgroundColor(txtBC);}
      int txtIC = vab.getBgImgColor();
      if(txtIC != -1) {txt.setBackgroundResource(txtIC);}
      Drawable txtIB = vab.getTxtBgImgDrawable();
      if(txtIB != null && !txtIB.equals("")) {txt.setBackgroundDrawable(txtIB);}
      int txtSize = vab.getTxtSize();
      if(txtSize!= 16) { txt.setTextSize(txtSize); }
      int mPadingBottom = vab.getPadingBottom();
      view.setPadding(0,0,0,mPadingBottom);
    }
    mCusDialogView.setPos(mPos);
    mCusDialogView.show();
  }

  /**
   * The reference is dropped even when the view is not showing, so the next loading call builds a
   * fresh view.
   */
  public void cancelLoading() {
    if(mCusDialogView != null){
      if(mCusDialogView.isShowing()){
        mCusDialogView.dismiss();
      }
      mCusDialogView = null;
    }
  }
  /**
   * Builds a full-screen plain Dialog whose image runs lib_loading_animation; unlike the
   * LibCusDialogView overloads, it sets no bottom padding.
   */
  public synchronized void lloading(Context context, String content) {
    this.clearAllDialog();
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.lib_privatedailog, null);// 得到加载view
    LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.loadingLL);
    ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loadingImg);
    TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.lib_loading_animation);
    spaceshipImage.startAnimation(hyperspaceJumpAnimation);
    tipTextView.setText(content);
    this.dismsiDialog();
    loadingDialog = new Dialog(context, R.style.lib_add_dialog);// 创建自定义样式dialog

    loadingDialog.setCancelable(false);// 不可以用“返回键”取消
    loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
    loadingDialog.show();
  }



  /**
   * Only a showing dialog is dismissed and forgotten; a hidden one stays referenced until lloading
   * replaces it.
   */
  public void dismsiDialog(){
    if(loadingDialog!=null && loadingDialog.isShowing()){
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Every show method calls this first, so it closes both the LibCusDialogView and the plain
   * Dialog.
   */
  public void clearAllDialog(){
    this.cancelLoading();
    this.dismsiDialog();
  }

}
