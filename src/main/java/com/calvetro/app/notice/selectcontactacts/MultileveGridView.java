package com.calvetro.app.notice.selectcontactacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 选择联系人弹窗里的班级、学科网格：按全部内容的高度显示，不自己滚动
 */
public class MultileveGridView extends GridView {

    public MultileveGridView(Context context) {
        super(context);
    }

    public MultileveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultileveGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
