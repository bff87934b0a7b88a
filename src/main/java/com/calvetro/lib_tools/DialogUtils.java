/*
 * A process-wide helper that shows and hides three kinds of loading dialog through one lazily
 * created instance. The loading overloads build a CusDialogView from the phone or tablet layout,
 * set its message, padding and optional theme or style, and show it. cancelLoading closes that
 * view and clears mCusDialogView and mShowing, which isShow reads. lloading shows a separate
 * Dialog with a spinning image that dismsiDialog closes, and lodingProgressDialog shows a 0–100
 * progress bar that dismisProgressDialog closes. Only getInstance and the loading, isShow and
 * cancelLoading methods are synchronized.
 */
package com.calvetro.lib_tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtils {
	/**
	 * Dialog shown by the lloading methods. It is kept apart from mCusDialogView, so both kinds
	 * can be on screen at once.
	 */
	private Dialog loadingDialog;
    private static DialogUtils instance;
    private CusDialogView mCusDialogView;
    private static int RunTime = 0;
    /**
     * Static flag, set on every show and cleared by cancelLoading; isShow needs it true as well as
     * the dialog showing.
     */
    private static boolean mShowing = false;
    private int mThme;
    /**
     * Gravity given to the dialog. Once a ViewAttributeBean sets it, later bean-based calls keep
     * that gravity unless they set another.
     */
    private int mPos = Gravity.CENTER;
    /**
     * Bottom padding in pixels used by the Context overloads; the Activity overloads that take
     * padingBottom overwrite it.
     */
    private int mPadingBottom = 50;

    private DialogUtils() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * Any dialog on screen is cancelled first, which also nulls mCusDialogView, so this branch
     * always builds a new view.
     */
    public synchronized void loading(Context context, String name) {
    	cancelLoading();
        if (mCusDialogView == null) {
            if (CommonTool.isTablet(context)) {
                mCusDialogView = new CusDialogView(context, R.layout.loading_view_pad);
            } else {
                mCusDialogView = new CusDialogView(context, R.layout.loading_view);
            }
        }
        View view = mCusDialogView.getView();
        view.setPadding(0, 0, 0, mPadingBottom);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
        tipTextView.setText(name);
        mCusDialogView.show();
        mShowing = true;
    }
    /**
     * Unlike the other overloads, this one does not cancel first. An already held CusDialogView is
     * reused: it gets the new text and listener and is shown again.
     */
    public synchronized void loading(Context context, String name, DialogInterface.OnDismissListener onDismissListener) {
        if (mCusDialogView == null) {
            if (CommonTool.isTablet(context)) {
                mCusDialogView = new CusDialogView(context, R.layout.loading_view_pad);
            } else {
                mCusDialogView = new CusDialogView(context, R.layout.loading_view);
            }
        }
        // A null listener leaves any listener already set on a reused dialog in place.
        if (onDismissListener != null){
                mCusDialogView.setOnDismissListener(onDismissListener);
        }

        View view = mCusDialogView.getView();
        view.setPadding(0, 0, 0, mPadingBottom);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
        tipTextView.setText(name);
        mCusDialogView.show();
        mShowing = true;
    }

    public synchronized void loading(Context context, String name,boolean isOutsideCancel) {
        cancelLoading();
        if (mCusDialogView == null) {
            if (CommonTool.isTablet(context)) {
                mCusDialogView = new CusDialogView(context, R.layout.loading_view_pad);
            } else {
                mCusDialogView = new CusDialogView(context, R.layout.loading_view);
            }
        }
        View view = mCusDialogView.getView();
        view.setPadding(0, 0, 0, mPadingBottom);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
        tipTextView.setText(name);

        // True makes the dialog non-cancelable, so back presses and outside taps do not close it;
        // false leaves its setting unchanged.
        if (isOutsideCancel){
            mCusDialogView.setCancelable(false);
        }
        mCusDialogView.show();
        mShowing = true;
    }

    /**
     * Always builds a new view. A padingBottom of -1 keeps the layout's own padding here, but the
     * value, -1 included, is still stored in mPadingBottom for later Context overloads.
     */
    public synchronized void loading(Activity activity, String name, int padingBottom) {
    	cancelLoading();
    	mPadingBottom = padingBottom;
        if (CommonTool.isTablet(activity)) {
            mCusDialogView = new CusDialogView(activity, R.layout.loading_view_pad);
        } else {
            mCusDialogView = new CusDialogView(activity, R.layout.loading_view);
        }
        View view = mCusDialogView.getView();
        if (padingBottom != -1){
        	view.setPadding(0, 0, 0, padingBottom);
        }
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
        tipTextView.setText(name);
        mCusDialogView.show();
        mShowing = true;
    }
    
    /**
     * Same as the three-argument form, with theme passed to the CusDialogView constructor.
     */
    public synchronized void loading(Activity activity, String name, int padingBottom, int theme) {
    	cancelLoading();
        mPadingBottom = padingBottom;
        if (CommonTool.isTablet(activity)) {
            mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view_pad);
        } else {
            mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view);
        }
        View view = mCusDialogView.getView();
        if (padingBottom != -1){
            view.setPadding(0, 0, 0, padingBottom);
        }
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingTxt);
        tipTextView.setText(name);
        mCusDialogView.show();
        mShowing = true;
    }

    /**
     * A null bean shows the layout's text and padding at the last stored position. Inside the
     * bean, -1 marks position, colors and background resource as unset, and 16 marks the text size
     * as default; unset values leave the view unchanged.
     */
    public synchronized void loading(Activity activity, ViewAttributeBean vab) {
    	cancelLoading();
        if (CommonTool.isTablet(activity)) {
            mCusDialogView = new CusDialogView(activity, R.layout.loading_view_pad);
        } else {
            mCusDialogView = new CusDialogView(activity, R.layout.loading_view);
        }
        View view = mCusDialogView.getView();
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView txt = (TextView) view.findViewById(R.id.loadingTxt);
        if (vab != null && !vab.equals("")) {
            String name = vab.getTxt();
            if (name != null && !name.equals("")){
            	txt.setText(name);
            }
            int pos = vab.getPos();
            if (pos != -1){
            	mPos = pos;
            }
            int txtColor = vab.getTxtColor(); 
            if (txtColor != -1){
            	txt.setTextColor(txtColor);
            }
            // The three background setters run in the order color, resource, drawable, so when
            // more than one is given, the last one applied wins.
            int txtBgColor = vab.getBgColor();
            if (txtBgColor != -1){
            	txt.setBackgroundColor(txtBgColor);
            }
            int txtBgImgColor = vab.getBgImgColor();
            if (txtBgImgColor != -1){
            	txt.setBackgroundResource(txtBgImgColor);
            }
            Drawable txtBgImgDrawable = vab.getTxtBgImgDrawable();
            if (txtBgImgDrawable != null && !txtBgImgDrawable.equals("")){
            	txt.setBackgroundDrawable(txtBgImgDrawable);
            }
            int txtSize = vab.getTxtSize();
            if (txtSize != 16){
            	// The one-argument setTextSize reads the value as scaled pixels (sp).
            	txt.setTextSize(txtSize);
            }
            // The bean's bottom padding is always applied. Because it is a local, it does not
            // change the mPadingBottom field.
            int mPadingBottom = vab.getPadingBottom();
            view.setPadding(0, 0, 0, mPadingBottom);
        }
        // mPos is applied even without a bean, so a position stored by an earlier call carries
        // over.
        mCusDialogView.setPos(mPos);
        mCusDialogView.show();
        mShowing = true;
    }
    
    /**
     * Same as the bean overload above, with theme passed to the CusDialogView constructor.
     */
    public synchronized void loading(Activity activity, ViewAttributeBean vab, int theme) {
    	cancelLoading();
        if (CommonTool.isTablet(activity)) {
            mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view_pad);
        } else {
            mCusDialogView = new CusDialogView(activity, theme, R.layout.loading_view);
        }
        View view = mCusDialogView.getView();
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.loadingLL);
        TextView txt = (TextView) view.findViewById(R.id.loadingTxt);
        if (vab != null && !vab.equals("")) {
            String name = vab.getTxt();
            if (name != null && !name.equals("")){
            	txt.setText(name);
            }
            int pos = vab.getPos();
            if (pos != -1){
            	mPos = pos;
            }
            int txtColor = vab.getTxtColor(); 
            if (txtColor != -1){
            	txt.setTextColor(txtColor);
            }
            int txtBgColor = vab.getBgColor();
            if (txtBgColor != -1){
            	txt.setBackgroundColor(txtBgColor);
            }
            int txtBgImgColor = vab.getBgImgColor();
            if (txtBgImgColor != -1){
            	txt.setBackgroundResource(txtBgImgColor);
            }
            Drawable txtBgImgDrawable = vab.getTxtBgImgDrawable();
            if (txtBgImgDrawable != null && !txtBgImgDrawable.equals("")){
            	txt.setBackgroundDrawable(txtBgImgDrawable);
            }
            int txtSize = vab.getTxtSize();
            if (txtSize != 16){
            	txt.setTextSize(txtSize);
            }
            int mPadingBottom = vab.getPadingBottom();
            view.setPadding(0, 0, 0, mPadingBottom);
        }
        mCusDialogView.setPos(mPos);
        mCusDialogView.show();
        mShowing = true;
    }

    /**
     * Both must agree: a dialog closed some other way while mShowing is still true, or the
     * reverse, counts as not shown.
     */
    public synchronized boolean isShow() {
    	if (mCusDialogView!= null && mCusDialogView.isShowing() && mShowing){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public synchronized void cancelLoading() {
    	if (isShow()){
    		try{
    			View _view = mCusDialogView.getView();
    			// Dismissing a dialog whose window is gone, such as after its activity finished,
    			// throws. Such a dialog is just dropped, and any other failure is ignored as well.
    			// The root view has its window as parent from show() on; the window token only
    			// comes with the first layout, so a dialog cancelled before it is still dismissed.
    			if (_view.getRootView().getParent() != null){
    				mCusDialogView.dismiss();
    			}
    		}
    		catch(Exception e){}
    	}
    	// Cleared even when nothing was showing, so the next loading call always starts without a
    	// view to reuse.
    	mCusDialogView = null;
    	mShowing = false;
    }

    /**
     * Builds nothing while a dialog from an earlier lloading is still showing, so in that case the
     * text passed here is ignored.
     */
    public void lloading(final Context context, String content) {

        if (loadingDialog == null || !loadingDialog.isShowing()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v;
            if (CommonTool.isTablet(context)) {
                v = inflater.inflate(R.layout.privatedailog_pad, null);//得到加载view
            } else {
                v = inflater.inflate(R.layout.privatedailog, null);//得到加载view
            }
            LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.loadingLL);
            ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loadingImg);
            TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            tipTextView.setText(content);
            // Non-cancelable, so back does not close the dialog by itself; the key listener below
            // handles it.
            loadingDialog = new Dialog(context, R.style.add_dialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses the dialog and finishes the host, and the cast there requires
                    // context to be an Activity. Returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                        dialog.dismiss();
                        if (context != null){
                            ((Activity) context).finish();
                        }
                    }
                    return false;
                }
            });
            // A failed show, for example with the window token of a finished activity, is
            // swallowed and no dialog appears.
            try {
                loadingDialog.show();
            }catch (Exception e){}
        }
    }
    /**
     * Back handling is left entirely to listener. With a non-cancelable dialog and a null
     * listener, only dismsiDialog closes it.
     */
    public void lloading(Context context, String content,final DialogInterface.OnKeyListener listener) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v;
            if (CommonTool.isTablet(context)) {
                v = inflater.inflate(R.layout.privatedailog_pad, null);//得到加载view
            } else {
                v = inflater.inflate(R.layout.privatedailog, null);//得到加载view
            }
        LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.loadingLL);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loadingImg);
        TextView tipTextView = (TextView) v.findViewById(R.id.loadingTxt);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(content);
        // Always builds a new dialog; a dialog still showing from an earlier call is closed first.
        dismsiDialog();
        loadingDialog = new Dialog(context, R.style.add_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingDialog.setOnKeyListener(listener);
        try {
            loadingDialog.show();
        }catch (Exception e){}
    }
    private ProgressDialog progressDialog;
    /**
     * Each call creates and shows a new dialog with a fixed title and message, replacing the
     * stored reference. The caller advances progress on the returned object up to the maximum of
     * 100.
     */
    public ProgressDialog lodingProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在上传视频。。。");
        progressDialog.setMessage("请稍后。。");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
        return progressDialog;
    }
    

    /**
     * Closes only the dialog from the most recent lodingProgressDialog call; a dismiss failure is
     * printed, not thrown.
     */
    public void dismisProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the lloading dialog if it is showing. The reference is kept, and the plain lloading
     * overload builds a new dialog because this one is no longer showing.
     */
    public void dismsiDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
