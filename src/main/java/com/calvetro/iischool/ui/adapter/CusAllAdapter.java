/*
 * Shows a flattened organization tree in a plain list, in which each GroupItem is a group node or
 * a user node, chosen by isShow. Both kinds carry text of the form "level#name", and the level
 * sets the row's indentation. Group rows show an open or closed icon chosen by getNodeNum. User
 * rows show an avatar taken first from UserHeadCacheData, then from the user's head path, and
 * otherwise a default icon.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.db.UserDB;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.im.model.GroupItem;

import java.io.File;
import java.util.List;

public class CusAllAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GroupItem> list;

    // 构造函数
    public CusAllAdapter(Context context, List<GroupItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    // 获取列表项数量
    @Override
    public int getCount() {
        return list.size();
    }

    // 获取列表项
    @Override
    public GroupItem getItem(int position) {
        return list.get(position);
    }

    // 获取列表项ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView keeps one recycle heap per reported type, and getItemViewType only ever produces 0
     * and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 20;
    }

    // 获取列表项视图类型
    @Override
    public int getItemViewType(int position) {
        // Type 0 is a group node (isShow true) and type 1 a user node; ListView hands back
        // recycled views only within one type, so the tag casts in getView match each view's
        // layout.
        return getItem(position).isShow() ? 0 : 1;
    }

    // 获取列表项视图
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder vh = null;
        ChildViewHolder mHolder=null;
        // 首次显示此项
        if (convertView == null) {
            vh = new ViewHolder();
            // 视图类型
            if (type == 0) {// 父节点
                convertView = inflater.inflate(R.layout.expand_listview_layout, null);
                // 内容
                vh.textContent = (TextView) convertView.findViewById(R.id.group_name);
                // 图标
                vh.imageView = (ImageView) convertView.findViewById(R.id.oc_tigger_pic);
                vh.imageView.setVisibility(View.VISIBLE);
                // 设置缓存数据
                convertView.setTag(vh);
            } else {
                convertView = inflater.inflate(R.layout.child_item_layout, null);
                mHolder = new ChildViewHolder();
                mHolder.right_content = (LinearLayout) convertView.findViewById(R.id.right_content);
                mHolder.mIcon = (ImageView) convertView.findViewById(R.id.img);
                mHolder.mChildName = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(mHolder);
            }
            // 列表项已显示
        } else {
            if (type == 0) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                mHolder = (ChildViewHolder) convertView.getTag();
            }
        }
        // 设置内容
        if (type == 0) {
            // The text must hold "#" with a whole number before it, or split or parseInt throws;
            // for "2#Sales" the name is "Sales", the text is padded 20 px and the icon 60 px.
            String msg = getItem(position).getTxt();
            String colNum = msg.split("#")[0];
            String groupName=msg.split("#")[1];
            // 设置内容
            vh.textContent.setText(groupName);
            // 设置缩进
            int col = Integer.parseInt(colNum);
            vh.textContent.setPadding(col * 10, 0, 0, 0);
            vh.imageView.setPadding(col * 30, 0, 0, 0);
            // A node number of 0 shows the open icon, and any other value shows the closed icon.
            if (getItem(position).getNodeNum()==0) {
                vh.imageView.setImageResource(R.drawable.openorg);
            } else {
                vh.imageView.setImageResource(R.drawable.closeorg);
            }
        } else {
            UserDB user = getItem(position).getUser();
            mHolder.user = user;
            long userid = user.getUserId();

            // The cached path for the user id is tried first; if it is missing or does not decode,
            // the user's head path is used when that file exists, and it is then saved to the
            // cache for later binds.
            String headpath = UserHeadCacheData.getInstance().getStringValue(context, String.valueOf(userid));
            Drawable head = null;
            if (headpath != null && !headpath.isEmpty()) {
                head=BitmapDrawable.createFromPath(headpath);
            }
            if (head != null) {
                mHolder.mIcon.setBackgroundDrawable(head);
            } else {
                String headPath = user.getHeadPath();
                boolean isSetHead=false;
                if (headPath != null) {
                    File headFile=new File(headPath);
                    if(headFile.exists()){
                        Drawable bd=BitmapDrawable.createFromPath(headPath);
                        UserHeadCacheData.getInstance().setStringValue(context, String.valueOf(userid), headPath);
                        mHolder.mIcon.setBackgroundDrawable(bd);
                        isSetHead=true;
                    }
                }
                if(!isSetHead) {
                    mHolder.mIcon.setBackgroundResource(R.drawable.icon_default);
                }
            }

            String msg = getItem(position).getTxt();
            String colNum = msg.split("#")[0];
            String uName=msg.split("#")[1];
            // 设置内容
            mHolder.mChildName.setText(uName);
            // 设置缩进
            int col = Integer.parseInt(colNum);
            // User rows indent by level times the org_user_left dimension in pixels, for example
            // level 3 with a 16 px dimension gives 48 px, with a fixed 20 px on the other three
            // sides.
            int left=(int)context.getResources().getDimension(R.dimen.org_user_left);
            mHolder.right_content.setPadding(col * left, 20, 20, 20);
        }
        return convertView;
    }

    // 视图缓存
    public static class ViewHolder {
        public TextView textContent;
        public ImageView imageView;
    }

    public class ChildViewHolder {
        LinearLayout right_content;
        ImageView mIcon;
        TextView mChildName;
        ImageView img_sel;
        public UserDB user;
    }
}
