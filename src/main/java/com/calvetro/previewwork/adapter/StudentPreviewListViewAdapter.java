/*
 * Fills each list row from one Stuworklistdatabean. A row shows a subject badge background, a
 * title, the creation time cut to hours and minutes, a status label and an optional bracketed
 * child name. getView reuses the recycled row when one is passed in; otherwise it inflates the
 * layout id given to the constructor. It then looks up the child views through LibViewHolder.
 * update(pos) records a position and asks the list to redraw, and on redraw every row at a
 * different position is set unselected.
 */
package com.calvetro.previewwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Stuworklistdatabean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description：学生建议预习
 */
public class StudentPreviewListViewAdapter extends ArrayAdapter<Stuworklistdatabean> {

    private Context context;
    private int  resourceid;
    private LayoutInflater inflater;

    public StudentPreviewListViewAdapter(Context context, int textViewResourceId, List<Stuworklistdatabean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.resourceid = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Last position passed to update. It is 0 until update is first called, so row 0 is then the
     * one row the deselection step skips.
     */
    private int posi;

    //更新指定位置的视图
    public void update(int pos) {
        posi = pos;
        // notifyDataSetChanged makes the list call getView again for visible rows, and that is
        // where the new posi takes effect.
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Stuworklistdatabean _Bean = getItem(position);
        if (convertView == null) {
            // The parent passed is null, so the inflater does not apply the layout params of the
            // row layout's root.
            convertView = inflater.inflate(resourceid, null);
        }
        TextView subimg = LibViewHolder.get(convertView, R.id.subject_tv01);
        TextView subname = LibViewHolder.get(convertView, R.id.subject_tv02);
        TextView subtime = LibViewHolder.get(convertView, R.id.subject_tv04);
        TextView pointname = LibViewHolder.get(convertView, R.id.subject_tv03);

        View groupview = LibViewHolder.get(convertView, R.id.layout_item_group);

        TextView childname_tv = LibViewHolder.get(convertView, R.id.childname_tv);

        // A null bean gives a null name, and the label is hidden. Both branches set visibility
        // because a recycled row keeps the state of the row it last showed.
        String childName = _Bean != null ? _Bean.getStuname() : null;
        if (StringCompat.isNotNull(childName)){
            childname_tv.setVisibility(View.VISIBLE);
            childname_tv.setText("("+childName+")");
        }else{
            childname_tv.setVisibility(View.GONE);
        }

        if (_Bean != null) {


            if (_Bean.getSubjectname() != null) {
                // The badge shows no text, only a background chosen by the trimmed subject name.
                // The Chinese, maths and English names each get their own drawable. Every other
                // name, including the sciences and humanities listed below, falls back to
                // other_bg, as does a null name.
                subimg.setText("");
                if ("语文".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.chinese_bg);
                } else if ("数学".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.math_bg);
                } else if ("英语".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.englis_bg);
                } else if ("生物".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                } else if ("化学".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                } else if ("地理".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                } else if ("历史".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                } else if ("政治".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                } else if ("物理".equals(_Bean.getSubjectname().trim())) {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                } else {
                    subimg.setBackgroundResource(R.drawable.other_bg);
                }

            }else{
                subimg.setBackgroundResource(R.drawable.other_bg);
            }

            // Title order: point name if present, else question content, else a fixed placeholder
            // text.
            if(StringCompat.isNotNull(_Bean.getPointname())){
                subname.setText(_Bean.getPointname());
            }else if(StringCompat.isNotNull(_Bean.getQucontent())){
                subname.setText(_Bean.getQucontent());
            }else{
                subname.setText("资料");
            }

            // The stored time is parsed as full date-time and reformatted to HH:mm, for example a
            // time part of 14:05:30 shows as 14:05. When the value is null or does not parse,
            // subtime is not written in this call.
            if (_Bean.getWorkcreatetime() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf01 = new SimpleDateFormat("HH:mm");
                String time = _Bean.getWorkcreatetime();

                Date date;
                try {
                    date = sdf.parse(time);

                    String strDate = sdf01.format(date);
                    subtime.setText(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }

        }



		// Status 0 maps to not finished, 1 to not yet marked, and both 2 and 3 map to marked. Any
		// other value, or a null bean, leaves the label text unchanged.
		if (_Bean != null && _Bean.getStatus()==0){
			pointname.setText(context.getString(R.string.libpwk_not_finished));
        }else if (_Bean != null && _Bean.getStatus() == 1){
            pointname.setText(context.getString(R.string.libpwk_without_marked));
        }else if (_Bean != null && _Bean.getStatus() == 2){
            pointname.setText(context.getString(R.string.libpwk_marked));
        }else if (_Bean != null && _Bean.getStatus() == 3){
            pointname.setText(context.getString(R.string.libpwk_marked));
        }

        // This step only clears selection on rows other than posi; it never sets any row selected.
        if (posi != position) {
            groupview.setSelected(false);
        }


        return convertView;
    }
}
