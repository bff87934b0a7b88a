/*
 * Shows a grid of result items, each with a thumbnail loaded by Picasso from a local file, a
 * selection checkbox image, an optional name and an end time. refresh swaps in a new list and
 * calls notifyDataSetChanged, so the grid redraws at once.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.Bbtresultbean;

import java.io.File;
import java.util.List;

public class BBtGridviewAdapter extends BaseAdapter {


    Context context;
    List<Bbtresultbean> datalist;
    AnimationDrawable anim;
    AnimationDrawable oldanim;

    public BBtGridviewAdapter(Context context, List<Bbtresultbean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }


    @Override
    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * The list is replaced by reference, so later changes the caller makes to it show up on the
     * next redraw.
     */
    public void refresh(List<Bbtresultbean> datalist) {
        this.datalist = datalist;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.bbt_item_action, null);
            holder = new ViewHolder();
            holder.marterialName = (TextView) convertView.findViewById(R.id.bbt_action_name);
            holder.action_img = (ImageView) convertView.findViewById(R.id.bbt_action_img);
            holder.bbt_action_endtime = (TextView) convertView.findViewById(R.id.bbt_action_endtime);
            holder.bbt_action_checknormal = (ImageView) convertView.findViewById(R.id.bbt_action_checknormal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datalist != null) {

            // The image path is the result URL with "_" appended, so for "/x/a.jpg" the file
            // loaded is "/x/a.jpg_".
            Picasso.with(context).load(new File(datalist.get(position).getResulturl() + "_")).into(holder.action_img);
        }

        // Selection only changes the checkbox background. Both branches set it, so recycled cells
        // always match their item.
        if (datalist.get(position).isSelected()) {
            holder.bbt_action_checknormal.setBackgroundResource(R.drawable.checkboxselected);
        } else {
            holder.bbt_action_checknormal.setBackgroundResource(R.drawable.checkboxnormal);
        }

        // A null name hides the label entirely; an empty name still shows an empty label.
        if (datalist.get(position).getName() != null) {
            holder.marterialName.setVisibility(View.VISIBLE);
            holder.marterialName.setText(datalist.get(position).getName());
        } else {
            holder.marterialName.setVisibility(View.GONE);
        }


        // The end time is shown as the bean returns it, with no formatting.
        holder.bbt_action_endtime.setText(datalist.get(position).getEndtime());

        return convertView;
    }

    public class ViewHolder {
        public TextView marterialName;
        public ImageView action_img;
        public TextView bbt_action_endtime;
        public ImageView bbt_action_checknormal;

    }

}
