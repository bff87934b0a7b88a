/*
 * A ListView that, from each of its three constructors, appends a footer inflated from a tablet or
 * phone layout and gives that footer a top padding of a quarter of its own measured height.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class ClassroomListView extends ListView {

    public ClassroomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();

    }

    public ClassroomListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    public ClassroomListView(Context context) {
        super(context);

        init();

    }

    private void init() {

        View footer  = null;
        if(CommonTool.isTablet(getContext())) {
            footer = inflate(getContext(), R.layout.footer_pad, null);
        }
        else {
            footer = inflate(getContext(), R.layout.footer, null);
        }
        this.addFooterView(footer);

        // measure(0, 0) passes unspecified specs, so the footer reports its natural height; for
        // example 80 px of height gives 20 px of top padding.
        footer.measure(0, 0);
        int footer_height = footer.getMeasuredHeight();
        footer.setPadding(0,footer_height/4,0,0);
    }
}
