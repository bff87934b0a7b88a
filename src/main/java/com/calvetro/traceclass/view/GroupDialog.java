/*
 * Shows a two-button dialog whose layout depends on whether CommonTool reports a tablet,
 * optionally narrowed to a width set in advance, and reports which button was pressed to one
 * registered listener. setDialogSize and setOnConfirmButtonClickListener must both be called
 * before use: the width is read only in onCreate, and onClick calls the listener without a null
 * check.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvetro.compat.DrawableCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class GroupDialog extends AlertDialog implements View.OnClickListener {

    private  Button group_btn;
    private  Button cancelBtn;
    private LinearLayout main_layout;

    /**
     * Width in pixels applied to main_layout in onCreate; 0 means the layout keeps its own width.
     */
    private  int mDialogWidth=0;
    private Context context;

    public GroupDialog(Context context,int theme) {
        super(context, theme);
        this.context=context;
    }

    public void setDialogSize(int width) {
        mDialogWidth = width;
    }

    private  OnGroupingButtonClickListener onGroupingButtonClickListener;

    public interface   OnGroupingButtonClickListener{
        public void  onGroupingClick(boolean isConfirm);
    }
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void  setOnConfirmButtonClickListener(OnGroupingButtonClickListener onGroupingButtonClickListener){
        this.onGroupingButtonClickListener=onGroupingButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        if(CommonTool.isTablet(context)){
            setContentView(R.layout.group_dialog_pad);
        }else {
            setContentView(R.layout.group_dialog);
        }
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Skipped when no width was set. The cast requires main_layout's params to be
        // FrameLayout.LayoutParams, so its parent must be a FrameLayout or a ClassCastException is
        // thrown.
        if (mDialogWidth != 0) {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) main_layout.getLayoutParams();
            layout.width = mDialogWidth;
            main_layout.setLayoutParams(layout);
        }

        group_btn=(Button)findViewById(R.id.group_btn);
        cancelBtn=(Button)findViewById(R.id.cancelBtn);


        // Each button keeps its layout background but has it tinted through DrawableCompat; both
        // buttons get the same pair of parsed colors, given first as the normal and then as the
        // press value.
        Drawable _drawableGroup = group_btn.getBackground();
        Drawable _drawableCancle = cancelBtn.getBackground();
        int _drawableGroupNomal = Color.parseColor("#5AA440");
        int _drawableGroupPress =Color.parseColor("#509239");
        int _drawableCancleNomal = Color.parseColor("#5AA440");
        int _drawableCanclePress= Color.parseColor("#509239");
        ColorStateList colorGrouplist = DrawableCompat.newColorStateList(_drawableGroupNomal, _drawableGroupPress);
        ColorStateList colorCancelist = DrawableCompat.newColorStateList(_drawableCancleNomal, _drawableCanclePress);
        //设置上面的按钮
        group_btn.setBackgroundDrawable(DrawableCompat.tintDrawable(_drawableGroup, colorGrouplist));
        cancelBtn.setBackgroundDrawable(DrawableCompat.tintDrawable(_drawableCancle, colorCancelist));



        // The dialog handles both clicks itself and tells them apart by view id in onClick.
        group_btn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }





    @Override
    public void onClick(View view) {
        // Confirm reports true and cancel reports false; clicks from any other view are ignored.
        // Nothing here dismisses the dialog, so the listener must do that if needed.
        if (view.getId() == R.id.group_btn) {
            onGroupingButtonClickListener.onGroupingClick(true);
        } else if (view.getId() == R.id.cancelBtn) {
            onGroupingButtonClickListener.onGroupingClick(false);
        }
    }
    
    
}
