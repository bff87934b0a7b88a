/*
 * Fills a grid with a mixed list of EntityBase items. Each cell's layout is chosen at inflation
 * time by whether the device is a tablet. Its name, icon and status marker are chosen by the
 * item's concrete subtype, which is Exam, Probe, Practice or Feedback. Each returned view also
 * carries its bean under the action_bean tag key, so a click handler can get the item back from
 * the view without going through the position.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.EntityBase;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.db.Feedback;
import com.calvetro.traceclass.db.Practice;
import com.calvetro.traceclass.db.Probe;

import java.util.List;

public class ActionGridviewAdapter extends BaseAdapter {

    Context context;
    List<EntityBase> datalist;

    public ActionGridviewAdapter(Context context, List<EntityBase> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still expect a non-null list whenever
        // the count is positive.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled. A recycled view keeps the layout variant
        // it was first inflated with.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            if (CommonTool.isTablet(context)) {
                convertView = layoutInflater.inflate(R.layout.item_action_pad, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.item_action, null);
            }
            holder = new ViewHolder();
            holder.marterialName = (TextView) convertView.findViewById(R.id.action_name);
            holder.action_img = (ImageView) convertView.findViewById(R.id.action_img);
            holder.actionStatusImg = (ImageView) convertView.findViewById(R.id.actionStatusImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EntityBase baseBean = datalist.get(position);
        // The checks run in order and the first matching subtype wins. An item of any other
        // subtype gets no new text, icon or marker, so a recycled cell keeps the values from its
        // previous item.
        if (baseBean instanceof Exam) {
            holder.marterialName.setText(((Exam) baseBean).getExamName());
            // A tag of 1 selects the action icon; any other value, such as 0, selects the exam
            // icon.
            if (((Exam) baseBean).getTag() == 1) {
                holder.action_img.setImageResource(R.drawable.btn_list_action);
            } else {
                holder.action_img.setImageResource(R.drawable.btn_list_exam);
            }
            // Only a state of exactly 1 shows the status marker. Both branches set visibility,
            // because a recycled cell may still be showing the marker from an earlier item.
            if (((Exam) baseBean).getState() == 1) {
                holder.actionStatusImg.setVisibility(View.VISIBLE);
            } else {
                holder.actionStatusImg.setVisibility(View.GONE);
            }
        } else if (baseBean instanceof Probe) {
            holder.marterialName.setText(((Probe) baseBean).getProbeName());
            holder.action_img.setImageResource(R.drawable.btn_list_material);
            if (((Probe) baseBean).getState() == 1) {
                holder.actionStatusImg.setVisibility(View.VISIBLE);
            } else {
                holder.actionStatusImg.setVisibility(View.GONE);
            }
        } else if (baseBean instanceof Practice) {
            holder.marterialName.setText(((Practice) baseBean).getPracticeName());
            holder.action_img.setImageResource(R.drawable.btn_list_practice);
            if (((Practice) baseBean).getState() == 1) {
                holder.actionStatusImg.setVisibility(View.VISIBLE);
            } else {
                holder.actionStatusImg.setVisibility(View.GONE);
            }
        } else if (baseBean instanceof Feedback) {
            holder.marterialName.setText(((Feedback) baseBean).getFeedbackName());
            // Feedback items use the same icon as practice items.
            holder.action_img.setImageResource(R.drawable.btn_list_practice);
            if (((Feedback) baseBean).getState() == 1) {
                holder.actionStatusImg.setVisibility(View.VISIBLE);
            } else {
                holder.actionStatusImg.setVisibility(View.GONE);
            }
        }
        // A keyed tag is used so that the plain tag set earlier still holds the ViewHolder.
        convertView.setTag(R.id.action_bean, baseBean);
        return convertView;
    }

    public class ViewHolder {
        public TextView marterialName;
        public ImageView action_img;
        public ImageView actionStatusImg;
    }

}
