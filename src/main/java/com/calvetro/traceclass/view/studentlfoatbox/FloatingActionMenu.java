package com.calvetro.traceclass.view.studentlfoatbox;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单：点击主按钮在其上方竖排展开子按钮，再点收起
 */
public class FloatingActionMenu {

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private Activity activity;
    private View mainActionView;
    private List<View> subActionViews;
    private MenuStateChangeListener stateChangeListener;
    private boolean open;

    public FloatingActionMenu(Activity activity, View mainActionView, List<View> subActionViews,
                              MenuStateChangeListener stateChangeListener) {
        this.activity = activity;
        this.mainActionView = mainActionView;
        this.subActionViews = subActionViews;
        this.stateChangeListener = stateChangeListener;
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
        if (mainActionView instanceof ViewGroup && ((ViewGroup) mainActionView).getChildCount() > 0) {
            ((ViewGroup) mainActionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(true);
                }
            });
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void open(boolean animated) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int size = dp(FloatingActionButton.SIZE);
        int bottom = dp(FloatingActionButton.MARGIN) + size;
        for (View view : subActionViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            bottom += dp(8);
            params.setMargins(0, 0, dp(FloatingActionButton.MARGIN), bottom);
            bottom += size;
            content.addView(view, params);
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    public void close(boolean animated) {
        for (View view : subActionViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public static class Builder {
        private Activity activity;
        private View actionView;
        private List<View> subActionViews = new ArrayList<>();
        private MenuStateChangeListener stateChangeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public Builder setStateChangeListener(MenuStateChangeListener listener) {
            this.stateChangeListener = listener;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(activity, actionView, subActionViews, stateChangeListener);
        }
    }
}
