package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/*CommonAdapter 的单个view holder：第一次加载布局，之后从convertView的tag取回*/
public class SendPicViewHolder
{
    private final View mConvertView;

    private SendPicViewHolder(Context context, ViewGroup parent, int layoutId)
    {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static SendPicViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new SendPicViewHolder(context, parent, layoutId);
        }
        return (SendPicViewHolder) convertView.getTag();
    }

    public View getConvertView()
    {
        return mConvertView;
    }
}
