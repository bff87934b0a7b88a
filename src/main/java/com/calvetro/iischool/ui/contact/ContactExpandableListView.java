package com.calvetro.iischool.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在列表项里的分组列表：按全部内容的高度测量，由外层的刷新列表负责滚动
 */
public class ContactExpandableListView extends ExpandableListView {

    public ContactExpandableListView(Context context) {
        super(context);
    }

    public ContactExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，展开的分组全部显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
