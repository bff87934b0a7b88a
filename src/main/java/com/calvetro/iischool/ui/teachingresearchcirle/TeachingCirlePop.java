/*
 * Shows a full-width dropdown list of TeachingCirleBean names and reports the tapped one to a
 * TeachingCirleActivty.POPWindowListner. The inner Adapter points each row's text view at this
 * popup's onClick and tags it with its position. onClick reads that tag back and looks the bean up
 * in datas, which is the same list the adapter shows.
 */
package com.calvetro.iischool.ui.teachingresearchcirle;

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

import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.TeachingCirleBean;

import java.util.ArrayList;
import java.util.List;

public class TeachingCirlePop extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private LinearLayout contentView;
    private List<TeachingCirleBean> datas;
    private LayoutInflater inflater;
    private ListView pop_list;
    Adapter adapter = null;
    private int index;
    private TeachingCirleActivty.POPWindowListner mPOPWindowListner;
    private View.OnClickListener listener;

    public TeachingCirlePop(Context context,ArrayList<TeachingCirleBean> arrayList, TeachingCirleActivty.POPWindowListner mPOPWindowListner) {
        super(context);
        this.mContext = context;
        this.mPOPWindowListner = mPOPWindowListner;
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.class_pop, null);
        setContentView(contentView);
        pop_list = (ListView) contentView.findViewById(R.id.pop_list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Alpha and colour bytes are all zero, so the background is fully transparent and only the
        // inflated layout is visible.
        ColorDrawable background = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(background);
        datas = arrayList;
        adapter = new Adapter(context, arrayList);
        pop_list.setAdapter(adapter);
        // Focusable so the popup takes touch and key input while it is shown.
        setFocusable(true);

    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in getView, so datas and the adapter must stay in step,
        // and the listener must be non-null before any row is tapped.
        int index = (int) v.getTag();
        mPOPWindowListner.onClick(datas.get(index));
    }

    private class Adapter extends ArrayAdapter<TeachingCirleBean> {

        public Adapter(Context context, List<TeachingCirleBean> objects) {
            super(context, 0, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HodleView hodleView = null;
            // A new row is inflated once and keeps its HodleView as the row's tag; recycled rows
            // reuse it, so the click listener is attached only at inflation.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.teaching_cirle_pop_item, null);
                hodleView = new HodleView();
                hodleView.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                hodleView.tv1.setOnClickListener(TeachingCirlePop.this);
                convertView.setTag(hodleView);
            } else {
                hodleView = (HodleView) convertView.getTag();
            }
            hodleView.tv1.setText(getItem(position).getTeachname());
            // Re-tagged on every bind, so a recycled row reports its current position rather than
            // the one it was created for.
            hodleView.tv1.setTag(position);
            return convertView;
        }
    }

    class HodleView {
        TextView tv1;
    }
}
