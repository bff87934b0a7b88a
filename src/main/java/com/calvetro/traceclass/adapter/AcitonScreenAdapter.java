package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.traceclass.db.Screen;

import java.util.List;

/**
 * 课堂大屏列表（每个屏一列），主屏高亮
 */
public class AcitonScreenAdapter extends BaseAdapter {

    private Context context;
    private List<Screen> screenList;

    public AcitonScreenAdapter(Context context, List<Screen> screenList) {
        this.context = context;
        this.screenList = screenList;
    }

    @Override
    public int getCount() {
        return screenList != null ? screenList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return screenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(8, 8, 8, 8);
        } else {
            textView = (TextView) convertView;
        }
        Screen screen = screenList.get(position);
        textView.setText(screen.getName());
        textView.setTextColor(screen.getIsMainScreen() == 1 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.DKGRAY);
        return textView;
    }
}
