/*
 * Shows a list of SubjectBean entries, one row per course name.
 */
package com.calvetro.phonegap.workpresentation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;

import java.util.List;

public class SubjectAdapter extends ArrayAdapter<SubjectBean> {
    private LayoutInflater inflater;
    public SubjectAdapter(@NonNull Context context, int resource, @NonNull List<SubjectBean> objects) {
        super(context, resource, objects);
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is; new rows are inflated from libpwk_item_subject without a
        // parent, so the layout resource given to the constructor is not used for rows.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.libpwk_item_subject,null);
        }
        SubjectBean subjectBean=getItem(position);
        TextView tv= LibViewHolder.get(convertView,R.id.all_tv);
        // Only kcname is shown; the code, child id and selection flag are not rendered here.
        tv.setText(subjectBean.getKcname());

        return convertView;
    }
}
