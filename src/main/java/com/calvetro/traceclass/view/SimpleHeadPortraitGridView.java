/*
 * Shows a grid of student cells, each with a portrait plus badges for examine state, selection,
 * praise count, multi-select choice, commit status and a mark for the current work mode.
 * refreshData swaps in a new student list and a view id. It creates the adapter on the first call
 * with a non-null list and only notifies it on later calls. The adapter reads the outer htStudents
 * and id_2 fields directly, so new values reach the cells through notifyDataSetChanged. onMeasure
 * lays out every row at full height instead of scrolling inside the grid.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;

import java.util.List;

public class SimpleHeadPortraitGridView extends GridView {

    public StuGridViewAdapter adapter;
    List<Student> htStudents;
    /**
     * Static, so the flag is shared by every grid; a change only shows after the cells are
     * rebound, for example through refreshData.
     */
    public static boolean ischosen = false;
    /**
     * Static like ischosen; when true, every cell in every grid shows the new-work mark.
     */
    public static boolean isoralwork = false;
    /**
     * View id given to refreshData; the examine badge only appears when it equals
     * R.id.btn_sharework.
     */
    int id_2;

    public SimpleHeadPortraitGridView(Context context) {
        super(context);
    }

    public SimpleHeadPortraitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleHeadPortraitGridView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If no adapter exists yet and the list is null, nothing is attached; a later call with a
     * non-null list creates the adapter.
     */
    public void refreshData(List<Student> htStudents, int id) {
        this.htStudents = htStudents;
        this.id_2 = id;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else if (htStudents != null) {
            adapter = new StuGridViewAdapter(getContext());
            this.setAdapter(adapter);
        }
    }


    public class StuGridViewAdapter extends BaseAdapter {
        Context context;

        public StuGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return htStudents == null ? 0 : htStudents.size();
        }

        @Override
        public Object getItem(int position) {
            return htStudents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Student studentbean = htStudents.get(position);
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored in their default tag, so views are looked
            // up only once per inflated cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.simpleview_item, null);
                holder.headview = (SimpleStudentHeadView) convertView
                        .findViewById(R.id.headview);
                holder.studentName = (TextView) convertView.findViewById(R.id.studentName);
                holder.img_examines = (ImageView) convertView.findViewById(R.id.img_examines);
                holder.img_examreview = (ImageView) convertView.findViewById(R.id.img_examreview);
                holder.prise_btn = (RelativeLayout) convertView.findViewById(R.id.prise_btn);
                holder.praisenumtext = (TextView) convertView.findViewById(R.id.praisenumtext);
                holder.studentnoselectimg = (ImageView) convertView.findViewById(R.id.studentnoselectimg);
                holder.machine_chosenexamhandup = (ImageView) convertView.findViewById(R.id.machine_chosenexamhandup);
                holder.img_newworkmark = (ImageView)convertView.findViewById(R.id.img_newworkmark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.headview.setStatus(studentbean.isLogin(), studentbean.getStudentId(), studentbean.isselected());
            // The examine badge needs both conditions: examine state 2 and a last refresh with the
            // share-work id.
            if(studentbean.getExaminestate()==2&&id_2== R.id.btn_sharework){
                holder.img_examines.setVisibility(View.VISIBLE);
            }else {
                holder.img_examines.setVisibility(View.GONE);
            }
            if(studentbean.isselected()){
                holder.img_examreview.setVisibility(View.VISIBLE);
            }else{
                holder.img_examreview.setVisibility(View.GONE);
            }

            // A count of zero hides the praise badge; a count of 3 shows it with the text "3".
            if(studentbean.getPriseNumber() == 0){
                holder.prise_btn.setVisibility(View.GONE);
            }else {
                holder.prise_btn.setVisibility(View.VISIBLE);
                holder.praisenumtext.setText(String.valueOf(studentbean.getPriseNumber()));
            }


            holder.studentName.setText(studentbean.getStudentName());
            // A keyed tag sits beside the holder tag, so code holding the cell view can read its
            // Student.
            convertView.setTag(R.id.student_bean, studentbean);
            // In chosen mode every cell shows a marker, drawn as selected or not selected
            // according to the student's multi-select flag.
            if (ischosen) {
                holder.studentnoselectimg.setVisibility(View.VISIBLE);
                if(studentbean.ismultiselected()){
                    holder.studentnoselectimg.setBackgroundResource(R.drawable.student_selected);
                }else{
                    holder.studentnoselectimg.setBackgroundResource(R.drawable.student_noselected);
                }
            } else {
                holder.studentnoselectimg.setVisibility(View.GONE);
            }

            if(studentbean.isCommit()){
                holder.machine_chosenexamhandup.setVisibility(View.VISIBLE);
            }else{
                holder.machine_chosenexamhandup.setVisibility(View.GONE);
            }

            if(isoralwork){
                holder.img_newworkmark.setVisibility(View.VISIBLE);
            }else{
                holder.img_newworkmark.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches the child views of one inflated cell so getView does not call findViewById again on
     * reuse.
     */
    public class ViewHolder {
        SimpleStudentHeadView headview;
        TextView studentName;
        ImageView img_examines;
        ImageView img_examreview;
        RelativeLayout prise_btn;
        TextView praisenumtext;
        ImageView studentnoselectimg;
        ImageView machine_chosenexamhandup;
        ImageView img_newworkmark;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec; with AT_MOST the
        // grid measures the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
