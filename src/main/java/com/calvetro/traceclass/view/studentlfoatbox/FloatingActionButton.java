package com.calvetro.traceclass.view.studentlfoatbox;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮主按钮：加在Activity内容区的右下角，detach()移除
 */
public class FloatingActionButton extends FrameLayout {

    public static final int SIZE = 64;
    public static final int MARGIN = 16;

    private Activity activity;

    public FloatingActionButton(Activity activity, View contentView) {
        super(activity);
        this.activity = activity;
        if (contentView != null) {
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setClickable(true);
        attach();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void attach() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(SIZE), dp(SIZE),
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, dp(MARGIN), dp(MARGIN));
        getActivityContentView().addView(this, params);
    }

    ViewGroup getActivityContentView() {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * 从界面移除
     */
    public void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public static class Builder {
        private Activity activity;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public FloatingActionButton build() {
            return new FloatingActionButton(activity, contentView);
        }
    }
}
