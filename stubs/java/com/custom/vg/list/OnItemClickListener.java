/*
 * Stand-in for com.custom.vg.list.OnItemClickListener (small view library; not served): told when an
 * item of a CustomListView is tapped. The list is no AdapterView, so the first argument is null.
 */
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
