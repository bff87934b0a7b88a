/*
 * Builds the row views for a contact tree: group rows whose content area is shown or hidden by a
 * checkbox, and person rows with name, picture, call and SMS buttons. Each factory method inflates
 * a layout, indents it by depth, gathers its child views into a ViewHolder and stores that holder
 * as the row's tag. The checkbox listener relies on the same holder also being the checkbox's tag.
 */
package com.calvetro.iischool.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.iischool.R;
import com.calvetro.im.util.CircularImage;

public class ContactAddView {
    String TAG = "ContactAddView";

    /**
     * Inflates a group row indented by lefte levels; setPadding takes pixels, so lefte 2 gives a
     * 24 px left inset and lefte 0 none.
     */
    public View getOrganization(Context parentContext, int lefte) {
        LayoutInflater factory = LayoutInflater.from(parentContext);
        View v = factory.inflate(R.layout.contact_group_item, null);
        v.setPadding(lefte * 12, 0, 0, 0);
        ViewHolder holder = new ViewHolder();
        holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
        holder.tv_personaldesc = (TextView) v.findViewById(R.id.tv_personaldesc);
        // INVISIBLE, not GONE, so the description still takes its space and row heights stay the
        // same.
        holder.tv_personaldesc.setVisibility(View.INVISIBLE);
        holder.stateCheckBox = (CheckBox) v.findViewById(R.id.stateCheckBox);
        holder.stateCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.textview_nubs_all = (TextView) v.findViewById(R.id.textview_nubs_all);
        holder.line = v.findViewById(R.id.line);
        holder.line.setVisibility(View.VISIBLE);
        holder.content_lout = (LinearLayout) v.findViewById(R.id.content_lout);
        // The shared listener reads this tag to reach content_lout, so it must be the holder and
        // not the row view.
        holder.stateCheckBox.setTag(holder);
        v.setTag(holder);
        return v;
    }

    /**
     * Inflates a person row with the same 12 px per level indent; unlike group rows it attaches no
     * checkbox listener.
     */
    public View getPeopleView(Context parentContext, int lefte) {
        LayoutInflater factory = LayoutInflater.from(parentContext);
        View rl = factory.inflate(R.layout.contact_child_item, null);
        rl.setPadding(lefte * 12, 0, 0, 0);
        ViewHolder holder = new ViewHolder();
        holder.tv_catalog = (TextView) rl.findViewById(R.id.tv_catalog);
        // The catalog header is GONE here, so it takes no space in the row.
        holder.tv_catalog.setVisibility(View.GONE);

        holder.tv_name = (TextView) rl.findViewById(R.id.tv_name);
        holder.tv_personaldesc = (TextView) rl.findViewById(R.id.tv_personaldesc);
        holder.tv_personaldesc.setVisibility(View.INVISIBLE);
        holder.callBtn = (ImageView) rl.findViewById(R.id.callBtn);
        holder.smsBtn = (ImageView) rl.findViewById(R.id.smsBtn);
        holder.line = rl.findViewById(R.id.line);
        holder.line.setVisibility(View.VISIBLE);
        holder.pic = (CircularImage) rl.findViewById(R.id.iv_pic);
        rl.setTag(holder);
        return rl;
    }

    /**
     * Holds one row's views; fields that a row's layout does not fill stay null, and the two bean
     * fields and isInitView are not set here.
     */
    public class ViewHolder {
        public LinearLayout content_lout;
        public CheckBox stateCheckBox;
        public TextView textview_nubs_all;

        public TextView tv_catalog;
        public TextView tv_name;
        public TextView tv_personaldesc;
        public ImageView selImg;

        public CircularImage pic;
        public ImageView callBtn, smsBtn;
        public RelativeLayout right_content;

        public DepartmentBean departmentBean = null;
        public DepartmentBean3 departmentBean3;

        public boolean isInitView = false;
        View line;


    }

    /**
     * One listener shared by every group row from this instance; checked shows the row's content
     * area and unchecked removes it from layout.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Lite.logger.v(TAG, "isChecked:" + isChecked);
            ViewHolder viewHolder = (ViewHolder) buttonView.getTag();
            if (isChecked) {
                viewHolder.content_lout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.content_lout.setVisibility(View.GONE);
            }
        }
    };
}
