/*
 * Builds list rows for group contacts. Each row shows the contact's name and a head background
 * picked by the type given at construction. In selection mode it also shows a checkbox, ticked
 * when the contact is in the selection list. Both the displayed list and the selection list are
 * replaced through setters, and getView reads them on every bind, so a caller changes the data
 * first and then calls notifyDataSetChanged to redraw. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.model.chat.entity.GroupContact;
import com.calvetro.iischool.R;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomListAdapter extends SCAdapter {
    private static final String TAG = "ClassRoomListAdapter";
    /**
     * Backs every row; setListMsg refills this same list object in place, so the list handed to
     * the constructor is cleared and overwritten by it.
     */
    private List<GroupContact> listMsg;
    String path = "";
    private int type;//0临时 1班级

    /**
     * Contacts shown as checked; membership is tested with contains, so it depends on GroupContact
     * equality, and getView reads it only when modeSelecter is true.
     */
    private List<GroupContact> mSelecterList = new ArrayList<GroupContact>();
    /**
     * When false, getView leaves the checkbox untouched, so its visibility and checked state come
     * from the item layout.
     */
    private boolean modeSelecter = false;

    public ClassRoomListAdapter(Activity activity, List<GroupContact> listMsg, int type) {
        // The size is read here, so listMsg must be non-null at construction even though getCount
        // tolerates null later.
        super(activity, listMsg.size());
        this.listMsg = listMsg;
        this.mActivity = activity;
        this.type = type;
    }
    public ClassRoomListAdapter(Activity activity, List<GroupContact> listMsg, int type,boolean _modeSelecter) {
        super(activity, listMsg.size());
        this.listMsg = listMsg;
        this.mActivity = activity;
        this.type = type;
        this.modeSelecter =_modeSelecter;
    }

    /**
     * Copies the new items into the existing list rather than keeping the given reference; the
     * argument must be non-null, and rows are not redrawn until notifyDataSetChanged is called.
     */
    public void setListMsg(List<GroupContact> listMsgTemp) {
        if (listMsg != null) {
            listMsg.clear();
        } else {
            listMsg = new ArrayList<GroupContact>();
        }
        listMsg.addAll(listMsgTemp);
    }

    public void setSelecterList(List<GroupContact> _newList) {
        // A null argument keeps the current selection instead of clearing it.
        if (_newList != null) {
            mSelecterList.clear();
            mSelecterList.addAll(_newList);
        }
    }

    @Override
    public int getCount() {
        return listMsg == null ? 0 : listMsg.size();
    }

    @SuppressLint({"SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_classroom, parent, false);
            mHolder = new ViewHolder();
            mHolder.chatNameText = (TextView) convertView.findViewById(R.id.chatName);
            mHolder.userHead = (ImageView) convertView.findViewById(R.id.userhead);
            // headImg and userHead refer to the same ImageView, so the type-based background lands
            // on the head view.
            mHolder.headImg = (ImageView) convertView.findViewById(R.id.userhead);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.item_check);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.room = listMsg.get(position);
        mHolder.chatNameText.setText(listMsg.get(position).getName());
        // Because rows are recycled, the checked state is set explicitly in both branches so a
        // reused row does not keep a previous contact's tick.
        if (modeSelecter) {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
            if (mSelecterList.contains(mHolder.room)) {
                mHolder.mCheckBox.setChecked(true);
            } else {
                mHolder.mCheckBox.setChecked(false);
            }
        }


        // For example type 1 gives the group_class background; any value other than 0 or 1 falls
        // back to icon_room.
        if (type == 0) {
            mHolder.headImg.setBackgroundResource(R.drawable.group_linshi);
        } else if (type == 1) {
            mHolder.headImg.setBackgroundResource(R.drawable.group_class);
        } else {
            mHolder.headImg.setBackgroundResource(R.drawable.icon_room);
        }


        return convertView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView chatNameText;
        ImageView userHead;
        /**
         * Public so code holding a row view can read the contact bound to it through the view's
         * tag.
         */
        public GroupContact room;
        CheckBox mCheckBox;

        ImageView headImg;
    }

    public void setOnModifyState(OnModifyStateListener onModifyStateListener) {
        this.onModifyStateListener = onModifyStateListener;
    }

    private OnModifyStateListener onModifyStateListener;

    public interface OnModifyStateListener {
        void modifyState(String id, int state);
    }

}
