/*
 * Wraps the platform PopupWindow in five constructors that differ only in size, background,
 * outside-touch setting and animation style. Each one sizes the window to its content or to the
 * given width and height, and makes it focusable. Each also installs the same touch interceptor,
 * which dismisses the popup when it receives an outside-touch event. Callers pick a constructor
 * and then show the window with the usual PopupWindow calls.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calvetro.traceclass.R;

public class CalvetroPopupWindow extends PopupWindow {
    public CalvetroPopupWindow(Context context, View contentView) {
        super(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With outside touches turned off, the window is not told about taps beyond its bounds;
        // being focusable still lets it take focus and key input from the window below.
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss and return true to consume the outside touch; every other action returns
                // false so the popup's normal touch handling runs.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public  CalvetroPopupWindow(Context context, View contentView,
                                Drawable backgroundDrawable) {
        super(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Null is accepted and simply leaves the background unset.
        if (backgroundDrawable != null) {
            setBackgroundDrawable(backgroundDrawable);
        }
        this.setOutsideTouchable(true);
        // Unlike the first constructor, this one lets outside touches reach the interceptor and
        // animates with its own style resource.
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public CalvetroPopupWindow(Context context, View contentView, int width,
                          int height) {
        // Width and height go straight to PopupWindow, so either pixel sizes or the LayoutParams
        // constants work.
        super(contentView, width, height);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.AnimationFadeVer);
        this.setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public CalvetroPopupWindow(Context context, View contentView, boolean isoutside,int animationstyle) {
        super(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // An empty BitmapDrawable gives the window a non-null background that draws nothing.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // The animation comes from the caller's style resource id, unlike the fixed style used by
        // the next constructor.
        this.setAnimationStyle(animationstyle);
        this.setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    public CalvetroPopupWindow(Context context, View contentView, boolean isoutside) {
        super(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimationFadeVer);
        this.setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
