/*
 * Base adapter for swipe-menu lists whose row count is fixed by the size given to the constructor.
 * It keeps the context and inflater for subclasses and offers helpers to start an activity, with
 * or without a Bundle or a list extra. It also has helpers to give a view LinearLayout margins.
 * getView returns null here, so a list that shows rows needs a subclass that overrides it.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvetro.swipemenulistview.BaseSwipListAdapter;

import java.util.ArrayList;

/**
 * 父adapter
 */
public class SCAdapter extends BaseSwipListAdapter {
    protected Context mContext;
    /**
     * Set only by the Activity constructor; it is null when the adapter is built from a plain
     * Context.
     */
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    /**
     * The row count returned by getCount; nothing in this class changes it after construction.
     */
    private int size;

    protected void setIntent(Activity act, Class<?> cls) {
        act.startActivity(new Intent(act, cls));
    }

    protected void setIntent(Activity act, Class<?> cls, Bundle bun) {
        act.startActivity(new Intent(act, cls).putExtras(bun));
    }

    protected void setIntent(Activity act, Class<?> cls,ArrayList<Object> arr) {
        // The list is put in as a Serializable extra under the key "arr", so its elements must be
        // serializable for the intent to be delivered.
        act.startActivity(new Intent(act, cls).putExtra("arr", arr));
    }

    protected void setMargin(View v) {
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels, not dp, and setLayoutParams replaces the view's params with
        // WRAP_CONTENT ones, so any width or height set in XML is lost.
        _params.setMargins(5, 5, 5, 5);
        v.setLayoutParams(_params);
    }
    protected void setMargin(View v,int left,int top,int right,int bottom) {
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same as the one-argument overload but with caller-chosen pixel margins in left, top,
        // right, bottom order.
        _params.setMargins(left, top, right, bottom);
        v.setLayoutParams(_params);
    }

    public SCAdapter(Context context, int size) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.size=size;
    }
    public SCAdapter(Activity activity, int size) {
        this.mActivity=activity;
        this.mContext = activity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.size=size;
    }
   

    @Override
    public int getCount() {
        // Returns the constructor's size whatever data a subclass holds, so a subclass must keep
        // that count in step with its rows.
        return size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }



}
