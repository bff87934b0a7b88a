/*
 * Backs a list of student groups. Each row shows the group's letter, a checkbox image set from
 * isSelectallgroup, and a short summary of member names. reload swaps in a new list and refreshes.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Student;

import java.util.ArrayList;
import java.util.List;

public class GrouppriseAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor replaces this list with its argument; a null list gives a count of 0.
     */
    List<StudentGroup> usergroups = new ArrayList<>();

    public GrouppriseAdapter(Context context, List<StudentGroup> usergroups) {
        this.context = context;
        this.usergroups = usergroups;
    }

    /**
     * Keeps the passed list itself, so later changes to it show on the next refresh.
     */
    public void reload(List<StudentGroup>  usergroups_) {
        usergroups = usergroups_;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return usergroups == null ? 0 : usergroups.size();
    }

    @Override
    public Object getItem(int position) {
        // Not guarded like getCount: an out-of-range position throws.
        return usergroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        StudentGroup groupinfo = usergroups.get(position);
        // A new row is inflated only when there is no view to recycle; otherwise the cached holder
        // is reused.
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.independentadapterlayout, null);
            holder = new ViewHolder();
            holder.studentnamebtn = (TextView) contentView.findViewById(R.id.studentnamebtn);
            holder.imgselected = (ImageView) contentView.findViewById(R.id.imgselected);
            holder.independenttype = (TextView) contentView.findViewById(R.id.independenttype);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        if (groupinfo.isSelectallgroup()) {
            holder.imgselected.setBackgroundResource(R.drawable.checkboxselected);
        } else {
            holder.imgselected.setBackgroundResource(R.drawable.checkboxnormal);
        }
        StringBuffer strtype = new StringBuffer();
        // Two or more users give the first two names joined by "、" and followed by "等". For
        // example, X, Y and Z give "X、Y等". One user gives just that name, and a null or empty list
        // gives "".
        if (groupinfo.getUsers() != null && groupinfo.getUsers().size() > 1) {
            strtype.append(groupinfo.getUsers().get(0).getStudentName()).append("、").append(groupinfo.getUsers().get(1).getStudentName()).append("等");
            holder.independenttype.setText(strtype.toString());
        } else {
            if (groupinfo.getUsers() != null && !groupinfo.getUsers().isEmpty()) {
                holder.independenttype.setText(groupinfo.getUsers().get(0).getStudentName());
            } else {
                holder.independenttype.setText("");
            }
        }
        // String.valueOf turns whatever getLetter returns into text.
        holder.studentnamebtn.setText(String.valueOf(groupinfo.getLetter()));
        return contentView;
    }

    /**
     * Caches the row's three child views.
     */
    public class ViewHolder {
        private TextView studentnamebtn;
        private ImageView imgselected;
        private TextView independenttype;
    }
}
