/*
 * Stand-in for the small com.custom.vg.list view library (not served): the adapter of a CustomListView,
 * shaped like BaseAdapter; notifyDataSetChanged() makes the list rebuild its items.
 */
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {

    public CustomAdapter() {
        super();
    }
}
