/*
 * Feeds an ExpandableListView with one group per WorkItemEntry, which shows the school name, and
 * one child per WorkBean in that entry's work list, which shows the title, a status label and the
 * end date. Groups and children are read from the caller's list on every call, so changes to that
 * list show up on the next redraw. The constructor also reads the current login user and the
 * account platform at creation time.
 */
package com.calvetro.iischool.winter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.winterwork.SchoolEntry;
import com.welridex.model.winterwork.WorkItemEntry;
import com.welridex.model.winterwork.bean.WorkBean;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.LibViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudentWinterWorkExpandableListViewAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Held by reference, not copied; counts, groups and children are resolved against it on each
	 * call.
	 */
	private List<WorkItemEntry> groupArray;
	private LayoutInflater inflater;
	private Context context;
	private PlatfromItem mPlatfromItem;
	private LoginResult loguser;
	
	public StudentWinterWorkExpandableListViewAdapter(List<WorkItemEntry> _Itemlist,Context
	context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		groupArray = _Itemlist;
		loguser = (LoginResult) LiteChat.chatclient
				.getCurrentLoginUser();
		mPlatfromItem = (PlatfromItem) Platform.getInstance()
				.getAccountPlatform();
	}
	@Override
	public int getGroupCount() {

		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return groupArray.get(groupPosition).getWorkList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return groupArray.get(groupPosition).getWorkList().get(childPosition);
	}

	/**
	 * Ids are just positions, and hasStableIds returns false, so the list view does not rely on
	 * them across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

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
		// Reuses a recycled row when one is given; otherwise it inflates with a null parent, so
		// the layout root's own layout params are not applied.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.studentwinterworkgroyuplayout, null);
		}
		WorkItemEntry itemEntry = groupArray.get(groupPosition);
		SchoolEntry schoolEntry = itemEntry.getSchoolEntry();
		TextView tv_schoolname = (TextView) LibViewHolder.get(convertView, R.id.school_name_group_tv);
		// Falls back to the school id when the entry carries no school name.
		if (schoolEntry.getSchoolname() == null) {
			tv_schoolname.setText(schoolEntry.getSchoolid());
		} else {
			tv_schoolname.setText(schoolEntry.getSchoolname());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// With an empty group list nothing is bound and the passed convertView is returned as is.
		if (groupArray.size() > 0) {
			WorkItemEntry itemEntry = groupArray.get(groupPosition);
			List<WorkBean> _list = itemEntry.getWorkList();
			WorkBean work = _list.get(childPosition);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_stuhomework, null);
			}
			ImageView view =(ImageView) LibViewHolder.get(convertView, R.id.img_subject);
			TextView tv_time = (TextView) LibViewHolder.get(convertView, R.id.tv_time);
			TextView tv_title = (TextView) LibViewHolder.get(convertView, R.id.tv_title);
			TextView txtStatus = (TextView) LibViewHolder.get(convertView, R.id.txtStatus);

			String s=work.getStatus()+"";
			String statusStr;
			// Status 0 and any unknown code show the not-finished string, 1 shows the finished
			// string, and 2 shows a fixed "reviewed" label.
			switch (work.getStatus()) {
				case 0:
					statusStr = context.getString(R.string.not_finished);
					break;
				case 1:
					statusStr = context.getString(R.string.finishwork);
					break;
				case 2:
					statusStr = "已批阅";
					break;
				default:
					statusStr = context.getString(R.string.not_finished);
					break;
			}

			txtStatus.setText(statusStr);
			tv_title.setText(work.getRoomworkname());
			// The end time must arrive as "yyyy-MM-dd HH:mm:ss" and is shown only as month and
			// day. If it is null or malformed, the exception is printed and the time view keeps
			// whatever text the recycled row already had.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf01 = new SimpleDateFormat("MM-dd");
			String time = work.getEndtime();
			try {
				Date date = sdf.parse(time);
				String strDate = sdf01.format(date);
				tv_time.setText(strDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
