/*
 * Keeps one shared loading indicator. It is shown either as a CusDialogView (the loading
 * overloads) or as a plain Dialog (lloading), with a tablet or phone layout chosen by
 * CommonTool.isTablet. Every loading overload first calls cancelLoading, so mCusDialogView holds
 * at most one view at a time. loadingDialog is tracked on its own and closed by dismsiDialog.
 * mPadingBottom and mPos live in the singleton, so a value stored by one call carries into later
 * calls that don't set it. clearAllDialog closes both kinds.
 */
package com.calvetro.im.util;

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

import com.calvetro.hxy.R;
import com.calvetro.iischool.bean.ViewAttributeBean;
import com.calvetro.iischool.view.CusDialogView;
import com.calvetro.lib_tools.CommonTool;

/**
 * 转圈圈对话框处理类 目前为单列处理找可优化
 */
public class DialogUtils {
	private Dialog loadingDialog;
	/**
	 * Shared singleton, created on the first getInstance call.
	 */
	private static DialogUtils instance;
	/**
	 * Current loading view. Every loading overload sets it; cancelLoading clears it to null, and
	 * so does dismsCusDialogView when the view was showing.
	 */
	private CusDialogView mCusDialogView;
	
	/**
	 * Passed to setPos by the two ViewAttributeBean overloads. Once a bean supplies a value other
	 * than -1, that value stays for later calls on the singleton.
	 */
	private int mPos = Gravity.CENTER;  //显示的位置，默认居中
	/**
	 * Used by the two Context overloads. The Activity/int overloads overwrite it on each call,
	 * including with -1.
	 */
	private int mPadingBottom = 50; //布局底部的间距

	private DialogUtils() {

	}

	/**
	 * 构造单列模块
	 */
	public static DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}


	/**
	 * 显示转圈圈，底部间距使用当前保存的值
	 * @param context
	 * @param content
	 */
	public void loading(Context context, String content) {
		// cancelLoading always leaves mCusDialogView null, so this check always passes and a fresh
		// view is built on every call.
		cancelLoading();
		if (mCusDialogView == null) {
			if (CommonTool.isTablet(context)) {
				mCusDialogView = new CusDialogView(context, R.layout.loading_view_pad);
			} else {
				mCusDialogView = new CusDialogView(context, R.layout.loading_view);
			}
		}
		
		View v = mCusDialogView.getView();
		// Reuses the stored padding. For example, after loading(activity, text, 80) this call also
		// pads 80 px. If an earlier Activity call stored -1, then -1 is passed here unchanged.
		v.setPadding(0, 0, 0, mPadingBottom);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
		tipTextView.setText(content);
		mCusDialogView.show();
	}

	/**
	 * 显示转圈圈（平板使用单独的布局）
	 * @param context
	 * @param content
	 * @param isOutsideCancel 为true时不可取消
	 */
	public void loading(Context context, String content, boolean isOutsideCancel) {
		cancelLoading();
		if (CommonTool.isTablet(context)) {
			mCusDialogView = new CusDialogView(context, R.layout.loading_view_pad);
		} else {
			mCusDialogView = new CusDialogView(context, R.layout.loading_view);
		}
		
		View v = mCusDialogView.getView();
		v.setPadding(0, 0, 0, mPadingBottom);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
		tipTextView.setText(content);
		// false leaves whatever cancelable setting CusDialogView has by default.
		if(isOutsideCancel){
			mCusDialogView.setCancelable(false);		//禁止取消
		}	
		mCusDialogView.show();
	}
	
	
	/**
	 * 显示转圈圈并设置底部间距
	 * @param activity
	 * @param content
	 * @param padingBottom
	 */
	public void loading(Activity activity, String content, int padingBottom) {
		cancelLoading();
		// Stored before the -1 check, so -1 is saved too and later applied as a padding by the
		// Context overloads.
		mPadingBottom  = padingBottom;
		if (CommonTool.isTablet(activity)) {
			mCusDialogView = new CusDialogView(activity, R.layout.loading_view_pad);
		} else {
			mCusDialogView = new CusDialogView(activity, R.layout.loading_view);
		}
		View v = mCusDialogView.getView();
		if(padingBottom!=-1){
			v.setPadding(0, 0, 0, padingBottom);//传值为-1时不设置间距
		}
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
		tipTextView.setText(content);
		mCusDialogView.show();
	}
	
	/**
	 * 显示转圈圈并设置底部间距和主题
	 * @param activity
	 * @param content
	 * @param padingBottom
	 * @param theme
	 */
	public void loading(Activity activity, String content, int padingBottom, int theme) {
		cancelLoading();
		mPadingBottom  = padingBottom;
		if (CommonTool.isTablet(activity)) {
			// The theme is passed to CusDialogView ahead of the layout id; everything else matches
			// the three-argument Activity overload.
			mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view_pad);
		} else {
			mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view);
		}
		View v = mCusDialogView.getView();
		if(padingBottom!=-1){
			v.setPadding(0, 0, 0, padingBottom);//传值为-1时不设置间距
		}
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
		tipTextView.setText(content);
		mCusDialogView.show();
	}

	
	/**
	 * 转圈圈的全扩展方法 包括方向，文字大小，背景，文字，图片背景，间距等
	 */
	public void loading(Activity activity,ViewAttributeBean vab) {
		cancelLoading();
		if (CommonTool.isTablet(activity)) {
			mCusDialogView = new CusDialogView(activity, R.layout.loading_view_pad);
		} else {
			mCusDialogView = new CusDialogView(activity, R.layout.loading_view);
		}
		View v = mCusDialogView.getView();
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);

		// A null bean skips all customization: the layout defaults stand, and mPos keeps its last
		// value.
		if (vab != null && !vab.equals("")) {
			String tipContent = vab.getTxt(); //获取提示文字设置
			if (tipContent != null && !tipContent.equals(""))
				tipTextView.setText(tipContent);

			// -1 marks "not set" for the position and for the color and resource fields below.
			int pos = vab.getPos(); //获取显示位置
			if (pos != -1)
				mPos = pos;	

			int txtColor = vab.getTxtColor(); //获取字体颜色
			if (txtColor != -1)
				tipTextView.setTextColor(txtColor);

			int txtBgColor = vab.getBgColor(); //获取背景颜色
			if (txtBgColor != -1)
				tipTextView.setBackgroundColor(txtBgColor);

			// Applied after setBackgroundColor, so a resource replaces the color, and a drawable
			// set next replaces both.
			int txtBgImgColor = vab.getBgImgColor(); //获取背景图资源
			if (txtBgImgColor != -1)
				tipTextView.setBackgroundResource(txtBgImgColor); //如果背景色，和背景图，背景图为准

			Drawable txtBgImgDrawable = vab.getTxtBgImgDrawable(); //获取背景图片
			if (txtBgImgDrawable != null && !txtBgImgDrawable.equals(""))
				tipTextView.setBackgroundDrawable(txtBgImgDrawable); //如果背景色，和背景图，背景图片为准

			// 16 is treated as "not set", so a bean asking for exactly 16 keeps the layout's own
			// size. setTextSize takes scaled pixels.
			int txtSize = vab.getTxtSize(); //字体大小
			if (txtSize != 16)
				tipTextView.setTextSize(txtSize);

			// This local hides the field, so mPadingBottom is left unchanged. The padding is
			// applied even when the bean returns 0 or -1.
			int mPadingBottom = vab.getPadingBottom(); //间距
			v.setPadding(0, 0, 0, mPadingBottom);
		}
		
		// Uses mPos even when this bean set no position, so a position from an earlier call is
		// reused.
		mCusDialogView.setPos(mPos);
		mCusDialogView.show();
	}
	
	/**
	 * Same steps as the two-argument bean overload, but the view is built with the given theme.
	 */
	public void loading(Activity activity,ViewAttributeBean vab,int theme) {
		cancelLoading();
		if (CommonTool.isTablet(activity)) {
			mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view_pad);
		} else {
			mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view);
		}
		View v = mCusDialogView.getView();
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
		if (vab != null && !vab.equals("")) {
			String tipContent = vab.getTxt(); //获取提示文字设置
			if (tipContent != null && !tipContent.equals(""))
				tipTextView.setText(tipContent);
			int pos = vab.getPos(); //获取显示位置
			if (pos != -1)
				mPos = pos;	
			int txtColor = vab.getTxtColor(); //获取字体颜色
			if (txtColor != -1)
				tipTextView.setTextColor(txtColor);
			int txtBgColor = vab.getBgColor(); //获取背景颜色
			if (txtBgColor != -1)
				tipTextView.setBackgroundColor(txtBgColor);
			int txtBgImgColor = vab.getBgImgColor(); //获取背景图资源
			if (txtBgImgColor != -1)
				tipTextView.setBackgroundResource(txtBgImgColor); //如果背景色，和背景图，背景图为准
			Drawable txtBgImgDrawable = vab.getTxtBgImgDrawable(); //获取背景图片
			if (txtBgImgDrawable != null && !txtBgImgDrawable.equals(""))
				tipTextView.setBackgroundDrawable(txtBgImgDrawable); //如果背景色，和背景图，背景图片为准
			int txtSize = vab.getTxtSize(); //字体大小
			if (txtSize != 16)
				tipTextView.setTextSize(txtSize);
			int mPadingBottom = vab.getPadingBottom(); //间距
			v.setPadding(0, 0, 0, mPadingBottom);
		}
		
		mCusDialogView.setPos(mPos);
		mCusDialogView.show();
	}
	
	/**
	 * 外面移出转圈圈
	 */
	public void cancelLoading() {
		// Does nothing when no view is held. Otherwise it dismisses the view and drops it, so the
		// next loading call builds a new one.
		if (mCusDialogView != null) {
			mCusDialogView.dismiss();
			mCusDialogView = null;
		}
	}
	
	
	/**
	 * 要显示转圈圈 能给其他地方调用得
	 * @param context
	 * @param content
	 */
	public void lloading(Context context, String content) {
		// Not cancelable, so only dismsiDialog or clearAllDialog can close it; a new call first
		// closes the previous loadingDialog.
		LayoutInflater inflater = LayoutInflater.from(context);
		// The new view is inflated before the previous dialog is closed by dismsiDialog further
		// down.
		View v;
		if (CommonTool.isTablet(context)) {
			v = inflater.inflate(R.layout.privatedailog_pad, null);
		} else {
			v = inflater.inflate(R.layout.privatedailog, null);
		}
		
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loadingLL);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loadingImg);
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
		
		// The animation starts on the image view before the dialog is shown.
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(content);

		dismsiDialog();
		// The dialog is bound to the given context, and R.style.add_dialog supplies its window
		// style.
		loadingDialog = new Dialog(context, R.style.add_dialog);
		loadingDialog.setCancelable(false);
		// The content view fills the dialog window in both directions.
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
	}

	/**
	 * 清除所有样式的Dialog
	 */
	public void clearAllDialog() {
		dismsiDialog();
		dismsCusDialogView();
	}

	/**
	 * 关闭lloading显示的转圈圈，异常被忽略
	 */
	public void dismsiDialog() {
		// loadingDialog is set back to null only when it was showing at this moment. Exceptions
		// from isShowing or dismiss are swallowed.
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * 关闭loading显示的转圈圈，异常被忽略
	 */
	void dismsCusDialogView() {
		// Package-private and called from clearAllDialog. As in dismsiDialog, the field is cleared
		// only when the view was showing, and exceptions are swallowed.
		if (mCusDialogView != null) {
			try {
				if (mCusDialogView.isShowing()) {
					mCusDialogView.dismiss();
					mCusDialogView = null;
				}
			} catch (Exception e) {
			}
		}
	}
}
