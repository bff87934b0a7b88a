/*
 * Backs an expandable list in which each group is a ClassGroupEnty and its children are the
 * StusdentEnty items returned by that group's getArrayList(). Group rows show the group name, an
 * expand indicator taken from the entity's own isExpand flag, and a selection toggle. Tapping the
 * toggle changes the group's select flag and may also change its getClasslist() entry. It then
 * refreshes the adapter and calls setSelectNum on the hosting SelectContactActivity_Work. Child
 * rows only show an avatar, a username and a selected state. The context must be that activity, or
 * the cast in the click handler throws.
 */
package com.calvetro.tweetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.tweetwork.activity.SelectContactActivity_Work;

import java.util.List;

public class SelectUserExpandableListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so its later changes appear after
     * notifyDataSetChanged.
     */
    private List<ClassGroupEnty> groupArray;
    ImageLoader imageloader;
    DisplayImageOptions options;
    private Context context;

    public SelectUserExpandableListViewAdapter(List<ClassGroupEnty> _Itemlist,
                                               Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupArray = _Itemlist;
        imageloader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group must return a non-null getArrayList(), or counting its children throws a
        // NullPointerException.
        return groupArray.get(groupPosition).getArrayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupArray.get(groupPosition).getArrayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child position, so children in different groups share ids;
        // hasStableIds returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final ClassGroupEnty schoolEntry = groupArray.get(groupPosition);
        // A recycled row is reused as given, so every property below is set again to overwrite
        // what the previous group left on it.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.selectgroupwork_item,
                    null);
        }
        final TextView selsect_layout = LibViewHolder.get(convertView, R.id.selsect_layout);
        TextView tv_schoolname = LibViewHolder.get(convertView, R.id.classname);
        TextView expand_layout = LibViewHolder.get(convertView, R.id.expand_layout);
        tv_schoolname.setText(schoolEntry.getGroupname());
        // The indicator follows the entity's isExpand flag, not the isExpanded argument the list
        // passes in.
        if (schoolEntry.isExpand()) {
            expand_layout.setBackgroundResource(R.drawable.btn_browser_false);
        } else {
            expand_layout.setBackgroundResource(R.drawable.btn_browser2);
        }
        if (schoolEntry.isSelect()) {
            selsect_layout.setSelected(true);
        } else {
            selsect_layout.setSelected(false);
        }
        // A new listener is attached on each bind and captures this group's entity, so a recycled
        // row acts on the group it currently shows.
        selsect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view's selected state was just set from isSelect, so this check mirrors the
                // entity's flag.
                if (selsect_layout.isSelected()) {
                    schoolEntry.setSelect(false);
                    if (schoolEntry.getClasslist() != null)
                        schoolEntry.getClasslist().setSelectChild(false);
                } else {
                    schoolEntry.setSelect(true);
                    // Counts the selected groups, including the one just selected; the class list
                    // is marked only when every group is selected. With 3 groups and 2 already
                    // selected, tapping the third gives count 3, which equals size 3, so
                    // setSelectChild(true) runs; with only 1 selected before, count is 2 and
                    // nothing is propagated.
                    int count = 0;
                    for (ClassGroupEnty parent : groupArray) {
                        if (parent.isSelect()) {
                            count++;
                        }
                    }
                    if (count == groupArray.size()) {
                        if (schoolEntry.getClasslist() != null)
                            schoolEntry.getClasslist().setSelectChild(true);
                    }
                }
                notifyDataSetChanged();//刷新adapter
                // Throws ClassCastException if the adapter was built with any other context.
                SelectContactActivity_Work activity_work = (SelectContactActivity_Work) context;
                activity_work.setSelectNum();

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ClassGroupEnty itemEntry = groupArray.get(groupPosition);
        final List<StusdentEnty> _list = itemEntry.getArrayList();
        final StusdentEnty StusdentEnty = _list.get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.selectchildwork_item,
                    null);
        }
        final TextView selsect_layout = LibViewHolder.get(convertView, R.id.selsect_layout);
        TextView classname = LibViewHolder.get(convertView, R.id.classname);
        CircularImage selectuser_num = LibViewHolder.get(convertView, R.id.user_img);
        String imgurl = StusdentEnty.getImg();
        // A missing avatar URL falls back to the bundled default drawable; otherwise the URL is
        // joined to the platform's resource download base and loaded over HTTP.
        if (StringCompat.isNull(imgurl)) {
            imageloader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
                    selectuser_num, options);
        } else {
            String avatorFile = StringCompat.formatURL(PlatfromCompat.data().getRes_download(), imgurl);
            imageloader.displayImage(UriForamt.formatUriHttp(avatorFile),
                    selectuser_num, options);
        }
        classname.setText(StusdentEnty.getUsername());
        // The row only reflects the child's flag; no click handling is attached here.
        if (StusdentEnty.isSelect()) {
            selsect_layout.setSelected(true);
        } else {
            selsect_layout.setSelected(false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
