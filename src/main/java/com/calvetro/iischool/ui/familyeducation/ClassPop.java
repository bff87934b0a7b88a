/*
 * Shows a drop-down list of teacher classes under a set width and reports the class the user taps.
 * The constructor inflates the popup layout, binds the given list to an inner adapter, and keeps
 * that same list so a tapped row can be mapped back to its class. Each row's text view carries its
 * position as a tag and routes clicks to this popup's onClick. onClick then hands the matching
 * class to the listener supplied by the statistics screen.
 */
package com.calvetro.iischool.ui.familyeducation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welridex.model.api.circle.TeacherClassBean;
import com.calvetro.iischool.R;

import java.util.ArrayList;
import java.util.List;

public class ClassPop extends PopupWindow implements View.OnClickListener {
    Adapter adapter = null;
    private Context mContext;
    private ListView pop_list;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private EvaluationStatisticalActivity.POPWindowListner mPOPWindowListner;
    private View.OnClickListener listener;
    private List<TeacherClassBean> datas;
    private int index;

    @Override
    public void onClick(View v) {
        // The tag is rewritten with the row position on every bind, so it still matches the shown
        // class after a row view has been recycled.
        int index = (Integer) v.getTag();
        mPOPWindowListner.onCli(datas.get(index));
    }

    /**
     * The caller chooses the width, usually to match an anchor view. The height wraps the list, so
     * a long class list makes a tall popup.
     */
    public ClassPop(Context context, ArrayList<TeacherClassBean> item, int width, EvaluationStatisticalActivity.POPWindowListner poPWindowListner) {
        super(context);
        mContext = context;
        mPOPWindowListner = poPWindowListner;
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.class_pop, null);
        setContentView(contentView);
        pop_list = (ListView) contentView.findViewById(R.id.pop_list);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a fully transparent background drawable set and outside touch enabled, a tap
        // outside the popup dismisses it. Being focusable lets the list take input while the popup
        // is open.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(dw);

        // datas and the adapter hold the same list, so an adapter position is also a valid index
        // into datas.
        datas = item;
        adapter = new Adapter(context, item);
        pop_list.setAdapter(adapter);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    class HodleView {
        TextView tv1;
    }

    private class Adapter extends ArrayAdapter<TeacherClassBean> {

        public Adapter(Context context,
                       List<TeacherClassBean> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HodleView hodleView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.class_pop_item, null);
                hodleView = new HodleView();
                hodleView.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                // The click listener is attached only once, when a row view is first inflated.
                // Recycled views keep it, and only the position tag changes.
                hodleView.tv1.setOnClickListener(ClassPop.this);
                convertView.setTag(hodleView);
            } else {
                hodleView = (HodleView) convertView.getTag();
            }

            hodleView.tv1.setText(getItem(position).getClassname());
            hodleView.tv1.setTag(position);
            return convertView;
        }

    }


}
