/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's repackaged RecyclerView: handed on to the support library's (its Adapter and
 * ViewHolder are inherited member types).
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
