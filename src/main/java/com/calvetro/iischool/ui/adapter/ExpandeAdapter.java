/*
 * Feeds an ExpandableListView in which each Group is a header row and its UserDB members are the
 * child rows. Each child shows a circular avatar and the user's name. The avatar comes from the
 * UserHeadCacheData path, then from the user's head path, and otherwise a default icon. When
 * listSelFriend is null, taps on a child's avatar or body go to the activity's OnClickItemInter
 * with codes 0 and 1. When it is set, each child shows a checked or unchecked mark instead, based
 * on whether its position key is in the list.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.db.UserDB;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.iischool.ui.IMContactsActivity;
import com.calvetro.im.model.Group;
import com.calvetro.im.util.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpandeAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater = null;

    private Context mContext = null;

    private String[] mGroupStrings = null;

    private List<Group> mData = null;

    private IMContactsActivity.OnClickItemInter childClickListener;

    /**
     * Null means normal mode with click forwarding, and any non-null list, even an empty one,
     * means selection mode; getListSelFriend creates an empty list on its first call, which
     * switches the mode.
     */
    public List<String> listSelFriend;



    /**
     * Group titles are copied into mGroupStrings only here. setData does not update them, so
     * getGroupView reads titles from mData instead.
     */
    public ExpandeAdapter(Context ctx, List<Group> list, IMContactsActivity.OnClickItemInter childClickListener) {
        this.childClickListener = childClickListener;
        mContext = ctx;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;

        if (mData != null) {
            int size = mData.size();

            mGroupStrings = new String[size];

            for (int i = 0; i < size; i++) {

                mGroupStrings[i] = mData.get(i).getGroupName();

            }

        }

    }

    /**
     * Replaces the groups without notifying the view, so callers must call notifyDataSetChanged
     * for the change to appear.
     */
    public void setData(List<Group> list) {
        mData = list;

    }

    /**
     * mData must be non-null whenever the list asks for counts or rows, because these methods use
     * it directly.
     */
    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public List<UserDB> getGroup(int groupPosition) {
        return mData.get(groupPosition).getMembers();
    }

    @Override
    public UserDB getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return mData.get(groupPosition).getMembers().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so an id names a different row once
     * groups or members move.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_item_layout, null);

            mHolder = new GroupViewHolder();
            mHolder.mGroupName = (TextView) convertView
                    .findViewById(R.id.group_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GroupViewHolder) convertView.getTag();
        }

        mHolder.mGroupName.setText(mData.get(groupPosition).getGroupName());

        return convertView;
    }


    public List<String> getListSelFriend() {
        if(listSelFriend==null){
            listSelFriend=new ArrayList<String>();
        }
        return listSelFriend;
    }

    public void setListSelFriend(List<String> listSelFriend) {
        this.listSelFriend = listSelFriend;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder mHolder;


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.child_item_layout, null);
            mHolder = new ChildViewHolder();
            mHolder.right_content = (LinearLayout) convertView.findViewById(R.id.right_content);
            mHolder.img_sel= (ImageView) convertView.findViewById(R.id.img_sel);
            mHolder.mIcon = (CircularImage) convertView.findViewById(R.id.img);
            mHolder.mChildName = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(mHolder);

            // The holder is also stored on the avatar and body views, so a click listener gets a
            // view whose tag leads back to the row's holder and its current user.
            mHolder.mIcon.setTag(mHolder);
            mHolder.right_content.setTag(mHolder);

        } else {
            mHolder = (ChildViewHolder) convertView.getTag();
        }


        // Listeners are set only while listSelFriend is null and are never cleared in this method.
        if (listSelFriend == null) {
            mHolder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onClick(0, v);
                }
            });
            mHolder.right_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onClick(1, v);
                }
            });
        }
        // 选择模式下显示勾选状态，键为 "组位置#子位置"
        if (listSelFriend != null) {
            mHolder.img_sel.setVisibility(View.VISIBLE);
            // For group 1, child 3 the key is "1#3"; keys are positions, so after the data changes
            // they point at whatever user is now there.
            if (listSelFriend.contains(String.valueOf(groupPosition + "#" + childPosition))) {
                mHolder.img_sel.setImageResource(R.drawable.rb_true);
            } else {
                mHolder.img_sel.setImageResource(R.drawable.rb_false);
            }
        }

        // The holder's user is refreshed on each bind, so a recycled view passes its current user
        // to click handlers.
        UserDB user = getChild(groupPosition, childPosition);
        mHolder.user = user;
        long userid = user.getUserId();

        // When a cached path's file fails to decode, the bitmap is null and the user's head path
        // is tried next; a head path that exists is saved to the cache for later binds.
        String headpath = UserHeadCacheData.getInstance().getStringValue(mContext, String.valueOf(userid));
        Bitmap head = null;
        if (headpath != null && !headpath.isEmpty()) {
            head = BitmapFactory.decodeFile(headpath);
        }
        if (head != null) {

            mHolder.mIcon.setImageBitmap(head);

        } else {
            String headPath = user.getHeadPath();

            boolean isSetHead=false;
            if (headPath != null) {
                File headFile=new File(headPath);
                if(headFile.exists()){
                    UserHeadCacheData.getInstance().setStringValue(mContext, String.valueOf(userid), headPath);
                    mHolder.mIcon.setImageBitmap(BitmapFactory.decodeFile(headPath));
                    isSetHead=true;
                }
            }
            if(!isSetHead) {
                mHolder.mIcon.setImageResource(R.drawable.icon_default);
            }
        }

        mHolder.mChildName.setText(user.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public class ChildViewHolder {
        LinearLayout right_content;
        CircularImage mIcon;
        TextView mChildName;
        ImageView img_sel;
        public UserDB user;

    }


    private class GroupViewHolder {
        TextView mGroupName;
    }

}
