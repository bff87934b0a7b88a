/*
 * Shows a grid of numbered colored circles, one per entry of the list passed in, and reports the
 * tapped entry's position with its "pgroup" and "pgroupname" values to a listener. onCreate picks
 * the dialog width, the column count and, on phones, a fixed grid height from the device type and
 * list size, then attaches the inner adapter. The adapter indexes two ten-entry color arrays by
 * position, so the list can hold at most ten entries. The listener must be set before any item is
 * tapped.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.compat.DrawableCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupSelectDialog extends AlertDialog {

    /**
     * Each entry is a map read with the keys "pgroup" and "pgroupname", both cast to String on
     * click; the field holds the caller's list itself.
     */
    private ArrayList<HashMap> pgroupinfoList;
    private GridView groupsGridView;


    private GroupAdapter groupAdapter;

    /**
     * Fill color of each circle, indexed by item position; its ten entries cap how many groups can
     * be shown.
     */
    private String[] colorsNormal = new String[] { "#E35141", "#53B818", "#26A0E4",
            "#F28F01", "#BF64D0", "#969291", "#ECB911", "#2AC6A7", "#F1CEE4",
            "#A69747" };


    /**
     * Second fill color per position, handed to newCircleColorSelector alongside the colorsNormal
     * one; every entry holds the same value.
     */
    private String[] colorsPress = new String[] { "#dddddd", "#dddddd", "#dddddd",
            "#dddddd", "#dddddd", "#dddddd", "#dddddd", "#dddddd", "#dddddd",
            "#dddddd" };
    private LayoutInflater inflater;
    private LinearLayout main_layout;
    /**
     * Pixel width applied to main_layout, chosen in onCreate from device type and list size.
     */
    private int dialogWidth;

    public GroupSelectDialog(Context context, ArrayList<HashMap> pgroupinfoList) {
        super(context);
        this.context = context;
        this.pgroupinfoList=pgroupinfoList;

    }

    private OnGroupSelectedClickListener onGroupSelectedClickListener;
    public void setOnGroupSelectedClickListener(GroupSelectDialog.OnGroupSelectedClickListener onGroupSelectedClickListener) {
        this.onGroupSelectedClickListener = onGroupSelectedClickListener;
    }

    /**定义回调接口*/
    public interface OnGroupSelectedClickListener{
        void onGroupSelectedClick(int groupOrder, String pgroupId, String pgroupname);
    }


    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_select_gialog);
        // The inflater is built here for GroupAdapter.getView, which only runs once the adapter is
        // attached below.
        inflater = LayoutInflater.from(context);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        groupsGridView = (GridView) findViewById(R.id.group_info);

        // A transparent selector hides the grid's default highlight, so only each circle's own
        // drawables change on press.
        groupsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Tablet example: 9 groups get dip2px(500) and 5 columns (two rows); 8 or fewer get
        // dip2px(400) and 4 columns. Phones always get dip2px(300) and 3 columns.
        if(CommonTool.isTablet(context)){
            if(pgroupinfoList.size()>8){
                dialogWidth= DensityUtil.dip2px(context,500);
                groupsGridView.setNumColumns(5);
            }else {
                dialogWidth= DensityUtil.dip2px(context,400);
                groupsGridView.setNumColumns(4);
            }

        }else {
            dialogWidth= DensityUtil.dip2px(context,300);
            groupsGridView.setNumColumns(3);
            // On phones the grid height is fixed. Exactly 10 groups, which need four rows of
            // three, get the taller 340 value; any other count gets 260.
            if(pgroupinfoList.size()==10){
                gridViewHeight = DensityUtil.dip2px(context,340);
            }else {
                gridViewHeight = DensityUtil.dip2px(context,260);
            }
            groupsGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    gridViewHeight));

        }


        // Replaces main_layout's params outright, so the width and margins from the layout file
        // are dropped; this requires a FrameLayout parent.
        main_layout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth,FrameLayout.LayoutParams.WRAP_CONTENT));
        groupAdapter = new GroupAdapter();
        groupsGridView.setAdapter(groupAdapter);
        groupsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to the list index because the adapter shows the list
                // in order with no headers.
                String pgroupid=(String)pgroupinfoList.get(position).get("pgroup");
                String pgroupname=(String)pgroupinfoList.get(position).get("pgroupname");
                onGroupSelectedClickListener.onGroupSelectedClick(position,pgroupid,pgroupname);
            }
        });

    }






    /**
     * Set only on phones in onCreate; tablets keep the grid's height from the layout.
     */
    private int gridViewHeight;

    /**
     * Binds one circle per list entry. Only the position is used, never the map contents, so
     * labels come from the index and not from pgroupname.
     */
    private class GroupAdapter extends BaseAdapter {
        /**
         * Holder for the row being bound, kept as a field and overwritten on every getView call.
         */
        GroupSelectDialog.GroupAdapter.ViewHolder viewHolder;

        @Override
        public int getCount() {
            return pgroupinfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the map, so getItem yields a boxed Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views reuse the holder stored in their tag. New ones are inflated with no
            // parent, and the grid supplies their layout params.
            if (convertView == null) {
                viewHolder = new GroupSelectDialog.GroupAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.group_item, null, false);
                viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupSelectDialog.GroupAdapter.ViewHolder) convertView.getTag();
            }

            // Both circles are rebuilt on every bind because their color depends on position. The
            // size is dip2px(70) square on tablets and dip2px(60) square on phones.
            GradientDrawable  normalColor = new GradientDrawable();
            normalColor.setShape(GradientDrawable.OVAL);
            normalColor.setColor(Color.parseColor(colorsNormal[position]));//填充色
            if(CommonTool.isTablet(context)){
                normalColor.setSize(DensityUtil.dip2px(context,70),DensityUtil.dip2px(context,70));
            }else {
                normalColor.setSize(DensityUtil.dip2px(context,60),DensityUtil.dip2px(context,60));
            }

            GradientDrawable pressColor = new GradientDrawable();
            pressColor.setShape(GradientDrawable.OVAL);
            pressColor.setColor(Color.parseColor(colorsPress[position]));//填充色
            if(CommonTool.isTablet(context)){
                pressColor.setSize(DensityUtil.dip2px(context,70),DensityUtil.dip2px(context,70));
            }else {
                pressColor.setSize(DensityUtil.dip2px(context,60),DensityUtil.dip2px(context,60));
            }


            viewHolder.groupName.setBackgroundDrawable(DrawableCompat.newCircleColorSelector(normalColor, pressColor));
            // Evaluation runs left to right, so the integers are added before concatenation:
            // position 2 yields 3 followed by the suffix, not "21".
            viewHolder.groupName.setText(position+1+"组");






            return convertView;
        }


        public class ViewHolder {


            private TextView groupName;//组名
        }

    }

}
