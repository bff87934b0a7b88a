/*
 * Shows the given view in a popup sized to its content, which closes when touched outside.
 */
package com.calvetro.tracebook;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ColorPickerPopupWindow extends PopupWindow{
	public ColorPickerPopupWindow(Context context,View view) {
		super(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());  
        setOutsideTouchable(true);
        setFocusable(true); 
        // An outside touch dismisses the popup and is consumed; every other event returns false so
        // the popup handles it as usual.
        setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean fa = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					fa =  true;
	            }
				return fa;
			}
        });
	}
}
