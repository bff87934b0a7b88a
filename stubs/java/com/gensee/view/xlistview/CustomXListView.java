/*
 * Stand-in for Gensee's CustomXListView (Gensee live-class player SDK, not served; the live service is not rebuilt): the chat message list (a plain ListView).
 */
package com.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomXListView extends ListView {

    public CustomXListView(Context context) {
        super(context);
    }

    public CustomXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
