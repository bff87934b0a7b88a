/*
 * Fills a list with ActionBean rows. The bean's package type string picks the row's icon and
 * category label: examination, activity, selfprobe or website. The state picks a status text:
 * empty, in progress or completed. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.ActionBean;

import java.util.List;

public class ActionListAdapter extends BaseAdapter {
    Context context;
    List<ActionBean> actionBeanList;


    public ActionListAdapter(Context context, List<ActionBean> actionBeanList) {
        this.actionBeanList = actionBeanList;
        this.context = context;
    }




    @Override
    public int getCount() {
        return actionBeanList == null ? 0 : actionBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return actionBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.classroom_actionlist, null);
            holder = new ViewHolder();
            holder.iv_actionimg = (ImageView) convertView.findViewById(R.id.iv_actionicon);
            holder.tv_actionname = (TextView) convertView.findViewById(R.id.tv_actionname);
            holder.tv_actionstata = (TextView) convertView.findViewById(R.id.tv_actionstata);
            holder.actiontype = (TextView) convertView.findViewById(R.id.actiontype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActionBean actionBean = actionBeanList.get(position);
        // The row's icon and category label come only from this type string.
        String actiontype = actionBean.getPpackagetype();
        holder.tv_actionname.setText(actionBean.getActionName());
        // A type that fails StringCompat.isNotNull, or does not match any of the four values, sets
        // no icon or label, so a recycled row keeps its old ones.
        if (StringCompat.isNotNull(actiontype)) {

            // Labels in order: in-class quiz for examination, practice for activity, material for
            // selfprobe, and web browsing for website.
            if (actiontype.equals("examination")) {
                holder.actiontype.setText("随堂测验");
                holder.iv_actionimg.setBackgroundResource(R.drawable.exambg);
            } else if (actiontype.equals("activity")) {
                holder.iv_actionimg.setBackgroundResource(R.drawable.practicebg);

                holder.actiontype.setText("练习");
            } else if (actiontype.equals("selfprobe")) {
                holder.iv_actionimg.setBackgroundResource(R.drawable.probebg);
                holder.actiontype.setText("资料");
            } else if (actiontype.equals("website")) {
                holder.iv_actionimg.setBackgroundResource(R.drawable.pushnet);

                holder.actiontype.setText("上网");
                // A website action whose name is null, empty or the literal "NULL" shows its
                // package value in place of the name.
                if (actionBean.getActionName() == null || actionBean.getActionName().equals("NULL") || actionBean.getActionName().equals("")) {
                    holder.tv_actionname.setText(actionBean.getPpackvalue());
                }

            }


        }
        // States 0, 1 and 2 map to an empty status, "in progress" and "completed". The text colour
        // is set only for state 1, so a recycled row can carry that colour into a completed row.
        if (actionBean.getState() == 0) {
            holder.tv_actionstata.setText("");
        } else if (actionBean.getState() == 1) {
            holder.tv_actionstata.setText("进行中");
            holder.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
        } else if (actionBean.getState() == 2) {
            holder.tv_actionstata.setText("已完成");
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView iv_actionimg;//动作列表图标
        private TextView tv_actionname;//动作列表名字
        private TextView tv_actionstata;//进行状态已完成或者未完成
        private TextView actiontype;
    }
}
