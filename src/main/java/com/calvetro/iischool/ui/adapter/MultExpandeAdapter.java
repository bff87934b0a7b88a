/*
 * Renders an organisation tree as nested expandable lists: each adapter shows one group headed by
 * its org's name, whose children are the org's sub-orgs followed by its users. A sub-org child row
 * hosts its own TraceExpandableListView backed by a new MultExpandeAdapter for that sub-org, so
 * the tree nests to any depth, with the same click listener and height callback passed down at
 * every level. User rows show an avatar, taken from a per-user path cache, then the user's own
 * head file, then a default icon, plus the user's name.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.db.UserDB;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.iischool.view.TraceExpandableListView;
import com.calvetro.im.model.Org;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultExpandeAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private String[] mGroupStrings = null;
	private List<Object> childList;
	private Org org;
	private OnHeightChange onHeightChangeListener;
	/**
	 * Bound to the looper of the thread that builds the adapter; for a message whose obj is a
	 * TraceExpandableListView it calls expandGroup for each index from 0 below list.getCount().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TraceExpandableListView list = (TraceExpandableListView) msg.obj;
			int groupCount = list.getCount();
			for (int i = 0; i < groupCount; i++) {
				list.expandGroup(i);
			}
		}
	};

	public MultExpandeAdapter(Context ctx, Org org,
			View.OnClickListener childClickListener,
			OnHeightChange onHeightChangeLise) {
		this.childClickListener = childClickListener;
		onHeightChangeListener = onHeightChangeLise;
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.org = org;
		// Always exactly one group, so getGroupCount returns 1 and the child methods ignore
		// groupPosition.
		mGroupStrings = new String[] { org.getOrgName() };
		// Sub-orgs are added before users: for an org with 2 sub-orgs and 3 users, child positions
		// 0 and 1 hold Org objects and 2 to 4 hold UserDB objects, and getChildView tells them
		// apart with instanceof.
		childList = new ArrayList<Object>();
		childList.addAll(org.getChildOrg());
		childList.addAll(org.getUsers());
	}

	/*
	 * 得到子item需要关联的数据
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(childPosition);
	}

	/*
	 * 得到子item的ID
	 */
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	/*
	 * 得到子item需要显示的内容
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Object object = getChild(groupPosition, childPosition);
		// Inflated without a parent; one layout serves both org and user rows, so a reused view is
		// reconfigured below for whichever kind it now shows.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.multchild_item_layout,
					null);
		}
		if (object instanceof Org) {
			// Hiding the user section and showing the nested list matters when the recycled view
			// last showed a user.
			convertView.findViewById(R.id.userLayout).setVisibility(View.GONE);
			final ChildViewHolder holder = new ChildViewHolder();
			holder.orgList = (TraceExpandableListView) convertView
					.findViewById(R.id.orgList);
			holder.orgList.setVisibility(View.VISIBLE);
			Org o1 = (Org) object;
			// A fresh nested adapter is built on every bind of this row, so the sub-org's children
			// are read from o1 again each time.
			MultExpandeAdapter adapter = new MultExpandeAdapter(mContext, o1,
					childClickListener, onHeightChangeListener);
			holder.orgList.setAdapter(adapter);

			holder.orgList
					.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

						@Override
						public void onGroupCollapse(int groupPosition) {
						}
					});
			holder.orgList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
				}
			});
			convertView.setTag(holder);
		} else {
			convertView.findViewById(R.id.userLayout).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.orgList).setVisibility(View.GONE);
			// The whole row carries the shared click listener; the holder set as tag below lets a
			// listener reading the tag find this row's UserDB.
			convertView.setOnClickListener(childClickListener);
			final ChildViewHolder holder = new ChildViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.img);
			// Any child that is not an Org is taken to be a UserDB; another type would fail this
			// cast.
			UserDB user = (UserDB)object;
			holder.user = user;
			long userid = holder.user.getUserId();
			// Avatar lookup order: the cached path for this user id; if it is missing, empty or
			// fails to decode, the user's head path when that file exists, which is then written
			// to the cache; otherwise the default icon.
			String headpath = UserHeadCacheData.getInstance().getStringValue(
					mContext, String.valueOf(userid));
			Drawable head = null;
			if (headpath != null && !headpath.isEmpty()) {
				head = BitmapDrawable
						.createFromPath(headpath);
			}
			if (head != null) {
				holder.mIcon.setBackgroundDrawable(head);
			} else {
				boolean isSetHead = false;
				String headPath = user.getHeadPath();
				if (headPath != null && new File(headPath).exists()) {
					Drawable bd = BitmapDrawable.createFromPath(headPath);
					UserHeadCacheData.getInstance().setStringValue(
							mContext, String.valueOf(userid), headPath);
					holder.mIcon.setBackgroundDrawable(bd);
					isSetHead = true;
				}
				if(!isSetHead){
					holder.mIcon.setBackgroundResource(R.drawable.icon_default);
				}
			}
			holder.mChildName = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.mChildName.setText(holder.user.getName());
			convertView.setTag(holder);
		}
		return convertView;
	}

	/*
	 * 子项是否可选中，如果需要设置子项的点击事件，需要返回true
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*
	 * 组的个数
	 */
	public int getGroupCount() {
		return mGroupStrings.length;
	}

	/*
	 * 获取组的数据
	 */
	public List<Object> getGroup(int groupPosition) {
		// Returns the whole child list for any position, matching the single group.
		return childList;
	}

	/*
	 * 得到子项的个数
	 */
	public int getChildrenCount(int groupPosition) {
		return childList.size();
	}

	/*
	 * 得到组的ID
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/*
	 * 设置组视图的显示内容
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.group_item_layout, null);
		}
		// The holder is not stored as a tag; only the name text is set on each call.
		GroupViewHolder holder = new GroupViewHolder();
		holder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
		holder.mGroupName.setText(mGroupStrings[groupPosition]);
		return convertView;
	}

	/*
	 * 组ID是否稳定
	 */
	public boolean hasStableIds() {
		return false;
	}

	private class GroupViewHolder {
		TextView mGroupName;
	}

	public class ChildViewHolder {
		TraceExpandableListView orgList;
		public UserDB user;
		ImageView mIcon;
		TextView mChildName;
	}

	private View.OnClickListener childClickListener;

	/**
	 * Height callback passed unchanged to every nested adapter.
	 */
	public interface OnHeightChange {
		void heightChange(int height);
	}
}
