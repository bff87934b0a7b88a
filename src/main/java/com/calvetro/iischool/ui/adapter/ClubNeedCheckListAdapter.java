/*
 * Builds rows for members awaiting a review decision. Each row shows the username, a cached head
 * image, and either refuse/accept buttons or a result label chosen by the member's process result.
 * A button click marks the item's process result in the list and hands the decision to the
 * DealWith callback set through setDealWith. The row itself changes only when the adapter redraws,
 * because getView derives the buttons-or-label state from the stored value. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.im.model.bean.S2CAppCommunityMemberInfo;
import com.calvetro.im.util.CircularImage;

import java.io.File;
import java.util.List;

public class ClubNeedCheckListAdapter extends SCAdapter implements
		OnClickListener {
	private static final String TAG = "ClubNeedCheckListAdapter";
	private List<S2CAppCommunityMemberInfo> listMsg;
	String path = "";
	private Context context;
	/**
	 * Receives accept (5) or refuse (6) decisions; while null, the buttons do nothing and the item
	 * is not marked.
	 */
	private DealWith dealWith;

	public ClubNeedCheckListAdapter(Activity activity,
			List<S2CAppCommunityMemberInfo> listMsg) {
		// listMsg must be non-null here because its size is read before it is stored.
		super(activity, listMsg.size());
		this.listMsg = listMsg;
		this.mActivity = activity;
		this.context = activity;

	}

	@Override
	public int getCount() {
		return listMsg == null ? 0 : listMsg.size();
	}

	@SuppressLint({ "SimpleDateFormat", "UseValueOf", "InlinedApi",
			"ResourceAsColor", "ResourceAsColor", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_clubneedcheck, parent,
					false);
			mHolder = new ViewHolder();
			mHolder.userHead = (CircularImage) convertView
					.findViewById(R.id.userhead);
			mHolder.layoutprocess = (RelativeLayout) convertView
					.findViewById(R.id.layoutprocess);
			mHolder.userName = (TextView) convertView
					.findViewById(R.id.txtusername);
			mHolder.txtresult = (TextView) convertView
					.findViewById(R.id.txtresult);
			mHolder.btnRefuse = (Button) convertView
					.findViewById(R.id.btnrefuse);
			mHolder.btnReceive = (Button) convertView
					.findViewById(R.id.btnreceive);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final S2CAppCommunityMemberInfo currentbean = listMsg.get(position);
		mHolder.userName.setText(currentbean.getUsername());
		int proccesstype = listMsg.get(position).getProcessresult();
		// Codes 5 and 6 are the values the click handlers store. For example, a member whose
		// result is 6 shows the refused label with the buttons hidden, and every other value shows
		// the buttons.
		switch (proccesstype) {
		case 5:
			mHolder.layoutprocess.setVisibility(View.GONE);
			mHolder.txtresult.setText(R.string.added);
			mHolder.txtresult.setVisibility(View.VISIBLE);
			break;
		case 6:
			mHolder.layoutprocess.setVisibility(View.GONE);
			mHolder.txtresult.setText(R.string.refused);
			mHolder.txtresult.setVisibility(View.VISIBLE);
			break;

		default:
			mHolder.layoutprocess.setVisibility(View.VISIBLE);
			mHolder.txtresult.setVisibility(View.GONE);
			break;
		}
		// Listeners are rebound on every bind so a recycled row acts on the member at its current
		// position rather than the one it showed before.
		mHolder.btnRefuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dealWith != null) {
					// The stored result is updated before the callback, so once the list is
					// redrawn this row shows the refused label even if the callback does not
					// change the list.
					listMsg.get(position).setProcessresult(6);
					dealWith.dealwith(6, currentbean);
				}
			}
		});
		mHolder.btnReceive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dealWith != null) {
					// Stores 5, the code getView maps to the added label, before reporting the
					// acceptance.
					listMsg.get(position).setProcessresult(5);
					dealWith.dealwith(5, currentbean);
				}
			}
		});
		// The head image path is cached per user id; an empty path or a file no longer on disk
		// falls back to the default icon.
		String headpath = UserHeadCacheData.getInstance().getStringValue(
				context, currentbean.getUserid());
		if (!headpath.equals("") && new File(headpath).exists()) {
			// The file is decoded again on every bind, on the thread that calls getView.
			Bitmap bitmap = BitmapFactory.decodeFile(headpath);
			mHolder.userHead.setImageBitmap(bitmap);
		} else {
			mHolder.userHead.setImageResource(R.drawable.icon_default);
		}
		return convertView;
	}

	/**
	 * Must be set before the user taps a button, otherwise the tap is ignored.
	 */
	public void setDealWith(DealWith dealWith) {
		this.dealWith = dealWith;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		CircularImage userHead;
		TextView userName;
		TextView txtresult;
		Button btnRefuse;
		Button btnReceive;
		RelativeLayout layoutprocess;
	}

	public interface DealWith {
		/**
		 * type is 5 for accept and 6 for refuse; bean is the same object whose process result was
		 * just updated.
		 */
		public void dealwith(int type, S2CAppCommunityMemberInfo bean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
