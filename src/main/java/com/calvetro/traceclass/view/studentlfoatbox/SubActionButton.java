package com.calvetro.traceclass.view.studentlfoatbox;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮菜单的子按钮
 */
public class SubActionButton extends FrameLayout {

    public SubActionButton(Context context, View contentView) {
        super(context);
        if (contentView != null) {
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public static class Builder {
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public SubActionButton build() {
            return new SubActionButton(context, contentView);
        }
    }
}
