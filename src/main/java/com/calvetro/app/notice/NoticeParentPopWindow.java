/*
 * Full-screen popup that lets a parent pick one child and then a notice type. Both grids use inner
 * adapters that register the popup itself as the click listener and store each row's entity in the
 * button tag, which onClick reads back. Picking a child records its id, name and position, then
 * redraws the child grid. Picking a type stamps the chosen child onto the NoticeTypeEnty and
 * forwards the view to NoticePopOnClick. Checked state is derived in getView by comparing
 * positions with studentIndex and stypeIndex, which callers may preset through setStudentIndex.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.app.notice.enty.NoticeTypeEnty;
import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeParentPopWindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout contentView;

    private Context mContext;
    private LayoutInflater inflater;
    private int index;
    private View.OnClickListener listener;
    private List<String> datas;
    Adapter adapter = null;
    private GridView notice_type_GridView;
    private GridView studens_GridView;
    TextView notice_text;
    NoticePopOnClick noticePopOnClick;
    /**
     * The child last chosen, or the one defaulted on the first type click; it is copied onto every
     * NoticeTypeEnty forwarded to the callback.
     */
    String studentID;
    String StudentName;
    ArrayList<ChildDetail> studentNameBeanArrayList;
    /**
     * When true, the type label and grid are hidden, leaving only the child grid.
     */
    boolean iswork ;
    public NoticeParentPopWindow(Context context, ArrayList<NoticeTypeEnty> typeDetails, ArrayList<ChildDetail> studentNameBean, NoticePopOnClick noticePopOnClick, int studentIndex, boolean iswork,int heiht) {
        //设置布局、宽、高
        super(context);
        this.iswork = iswork;
        mContext = context;
        studentNameBeanArrayList = studentNameBean;
        inflater = LayoutInflater.from(mContext);
        this.studentIndex = studentIndex;
        this.stypeIndex = stypeIndex;
        // The popup's own content layout, holding both grids and their labels.
        contentView = (RelativeLayout) inflater.inflate(R.layout.activity_notice_parent_pop_window, null);
        setContentView(contentView);
        studens_GridView = (GridView) contentView.findViewById(R.id.studens_GridView);
        notice_type_GridView = (GridView) contentView.findViewById(R.id.notice_type_GridView);

        // Fills the screen so the translucent background covers the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50C4C4C4"));
        this.noticePopOnClick = noticePopOnClick;
        // A background drawable together with setOutsideTouchable below lets touches outside the
        // content dismiss the popup.
        setBackgroundDrawable(dw);
        adapter = new Adapter(context, typeDetails);
        notice_type_GridView.setAdapter(adapter);
        // With no children, both the child grid and its label are hidden and studentAdapter stays
        // null.
        if (studentNameBean != null && studentNameBean.size() != 0) {
            studentAdapter = new StudentAdapter(context, studentNameBean);
            studens_GridView.setAdapter(studentAdapter);
        } else {
            studens_GridView.setVisibility(View.GONE);
            TextView student_tv = (TextView) contentView.findViewById(R.id.student_tv);
            student_tv.setVisibility(View.GONE);
        }
        notice_text = (TextView) contentView.findViewById(R.id.notice_text);
        if (iswork){
            notice_text.setVisibility(View.GONE);
            notice_type_GridView.setVisibility(View.GONE);
        }
        // Focusable so the popup takes key events such as Back while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    StudentAdapter studentAdapter;
    /**
     * Selected positions in the child grid and the type grid; getView checks the button whose
     * position matches.
     */
    int studentIndex;
    int stypeIndex;

    /**
     * Sets both selections, which take effect the next time the grids redraw their cells.
     */
    public void setStudentIndex(int index,int stypeIndex) {
        this.studentIndex = index;
        this.stypeIndex = stypeIndex;

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.type_tv) {
            // On a type click while StringCompat.isNull reports no child name, the child at
            // studentIndex is used, or the first child when the index is out of range: with three
            // children and a studentIndex of -1, child 0 is chosen.
            if (StringCompat.isNull(StudentName) && studentNameBeanArrayList != null && !studentNameBeanArrayList.isEmpty()){
                ChildDetail studentEnty = studentNameBeanArrayList.get(studentIndex >= 0 && studentIndex < studentNameBeanArrayList.size() ? studentIndex : 0);
                studentID = studentEnty.getChildid();
                StudentName = studentEnty.getChildname();
            }
            // The tag set in Adapter.getView is modified in place and set again, so the callback
            // reads the type together with the child id and name from view.getTag().
            NoticeTypeEnty noticeType = (NoticeTypeEnty) view.getTag();
            noticeType.setStudentid(studentID);
            noticeType.setStudentName(StudentName);
            view.setTag(noticeType);
            noticePopOnClick.onOnclick(view);
        } else if (id == R.id.type_red_bt) {
            ChildDetail studentEnty = (ChildDetail) view.getTag();
            studentID = studentEnty.getChildid();
            StudentName = studentEnty.getChildname();
            // Finds the chosen child's position by id; if none matches, studentIndex keeps its old
            // value.
            for (int i = 0; i < studentNameBeanArrayList.size(); i++) {
                if (studentNameBeanArrayList.get(i).getChildid().equals(studentID)) {
                    studentIndex = i;
                    break;
                }
            }
            // Redrawing moves the checked mark to the new studentIndex.
            studentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type grid adapter; each cell is a RadioButton whose tag is the NoticeTypeEnty at that
     * position.
     */
    private class Adapter extends ArrayAdapter {
        ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList;

        public Adapter(Context context, ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList) {
            super(context, 0, noticeTypeEntyArrayList);
            this.noticeTypeEntyArrayList = noticeTypeEntyArrayList;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View view1 = view;
            HodleView hodleView = null;
            if (view1 == null) {
                view1 = inflater.inflate(R.layout.notice_student_type_item, null);
                hodleView = new HodleView();
                hodleView.tv1 = (RadioButton) view1.findViewById(R.id.type_tv);
                hodleView.tv1.setOnClickListener(NoticeParentPopWindow.this);
                view1.setTag(hodleView);
            } else {
                hodleView = (HodleView) view1.getTag();
            }
            NoticeTypeEnty noticeTypeEnty = noticeTypeEntyArrayList.get(position);
            // Stores the grid position on the entity each time its cell is drawn.
            noticeTypeEnty.setIndex(position);
            if (stypeIndex == position) {
                hodleView.tv1.setChecked(true);
            } else {
                hodleView.tv1.setChecked(false);
            }
            hodleView.tv1.setText(noticeTypeEnty.getTypeName());
            hodleView.tv1.setTag(noticeTypeEnty);
            return view1;
        }
    }

    /**
     * One holder type serves both adapters; each fills only the button its layout uses.
     */
    class HodleView {
        RadioButton tv1;
        RadioButton type_red_bt;
    }

    /**
     * Child grid adapter; each cell's RadioButton carries its ChildDetail as its tag.
     */
    private class StudentAdapter extends ArrayAdapter {
        ArrayList<ChildDetail> studentNameBeanArrayList;

        public StudentAdapter(Context context, ArrayList<ChildDetail> noticeTypeEntyArrayList) {
            super(context, 0, noticeTypeEntyArrayList);
            this.studentNameBeanArrayList = noticeTypeEntyArrayList;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View view1 = view;
            HodleView hodleView = null;
            if (view1 == null) {
                view1 = inflater.inflate(R.layout.notice_student_pop_item, null);
                hodleView = new HodleView();
                hodleView.type_red_bt = (RadioButton) view1.findViewById(R.id.type_red_bt);
                hodleView.type_red_bt.setOnClickListener(NoticeParentPopWindow.this);
                view1.setTag(hodleView);
            } else {
                hodleView = (HodleView) view1.getTag();
            }
            ChildDetail noticeTypeEnty = studentNameBeanArrayList.get(position);
            // Radio state is set here instead of through a RadioGroup, so only the cell at
            // studentIndex is checked.
            if (studentIndex == position) {
                hodleView.type_red_bt.setChecked(true);
            } else {
                hodleView.type_red_bt.setChecked(false);
            }
            hodleView.type_red_bt.setText(noticeTypeEnty.getChildname());
            hodleView.type_red_bt.setTag(noticeTypeEnty);
            return view1;
        }
    }
}
