/*
 * Two-level contact list. Each group is a class, showing the grade plus class name, a role and a
 * member count. Each child is a parent, showing their child's name, an avatar, letter section
 * headers, and SMS and call buttons. setData must run before the list asks for counts, because
 * getGroupCount reads the list directly, and setData does not refresh the list. A child's header
 * is worked out by comparing its first letter with that of the previous child in the same group.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.contact.StudentParentInfoEnty;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.contact.ContactTools;
import com.calvetro.im.util.CircularImage;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;

public class ContactAdapter extends BaseExpandableListAdapter {

	ArrayList<TecherClassInfoEnty> contactEntyList;

	Context context;

	private LayoutInflater inflater;

	public ContactAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderCompat.getAvatorOptions();
	}

	/**
	 * Replaces the list reference without notifying; call notifyDataSetChanged after changing the
	 * data.
	 */
	public void setData(ArrayList<TecherClassInfoEnty> contactEntyList) {
		this.contactEntyList = contactEntyList;
	}

	@Override
	public int getGroupCount() {
		return contactEntyList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null counts as empty, so getChild is never asked for its
		// children.
		return contactEntyList.get(groupPosition).getStudentParentInfoEntyList() == null ? 0 : contactEntyList
				.get(groupPosition).getStudentParentInfoEntyList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contactEntyList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return contactEntyList.get(groupPosition).getStudentParentInfoEntyList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0, and hasStableIds returns false, so the list does not
		// rely on these ids.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TecherClassInfoEnty contactEnty = (TecherClassInfoEnty) getGroup(groupPosition);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contact_group_item, null,
					false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.personalDesc = (TextView) convertView
					.findViewById(R.id.tv_personaldesc);
			viewHolder.stateCheckBox=(CheckBox)convertView.findViewById(R.id.stateCheckBox);
			viewHolder.textview_nubs_all=(TextView)convertView.findViewById(R.id.textview_nubs_all);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The count label is the child count followed by "人", so 12 children show "12人". The
		// checkbox mirrors the expanded state rather than any selection.
		viewHolder.textview_nubs_all.setText(getChildrenCount(groupPosition)+"人");
		viewHolder.stateCheckBox.setChecked(isExpanded);
		viewHolder.name.setText(contactEnty.getGradename()+contactEnty.getClassname());
		viewHolder.personalDesc.setText(contactEnty.getRole());
		return convertView;
	}
	DisplayImageOptions options;
	ImageLoader imageLoader;
	@Override
	public View getChildView(int groupPosition, final int position,
			boolean isLastChild, View convertView, ViewGroup parent) {
		StudentParentInfoEnty contactEnty = (StudentParentInfoEnty) getChild(
				groupPosition, position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contact_child_item, null,
					false);
			viewHolder.pic = (CircularImage) convertView.findViewById(R.id.iv_pic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.personalDesc = (TextView) convertView
					.findViewById(R.id.tv_personaldesc);
			viewHolder.topHead = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			viewHolder.selImg = (ImageView) convertView.findViewById(R.id.img_sel);
			viewHolder.smsBtn = (ImageView) convertView.findViewById(R.id.smsBtn);
			viewHolder.callBtn = (ImageView) convertView.findViewById(R.id.callBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(contactEnty.getParentname());
		viewHolder.personalDesc.setText(contactEnty.getChildname());
		
		try {
			// The header letter is the uppercased first letter that PinYinCompat returns for the
			// parent name.
			String catalog = PinYinCompat.getFirstLetter(contactEnty.getParentname())
					.toUpperCase();
			// The first child always shows a header, using "#" when its letter is not A to Z. A
			// later child shows one only when its letter is A to Z and differs from the previous
			// child's, so "Ann", "Amy", "Bob" give headers A, none, B. This groups names correctly
			// only if the children are sorted by that letter.
			if (position == 0) {
				viewHolder.topHead.setVisibility(View.VISIBLE);
				if (PinYinCompat.betweemAandZ(catalog)) {
					viewHolder.topHead.setText(catalog);
				} else {
					viewHolder.topHead.setText("#");
				}
			} else {

				StudentParentInfoEnty contactEntythem = (StudentParentInfoEnty) getChild(
						groupPosition, position - 1);
				String tag = PinYinCompat.getFirstLetter(contactEntythem.getParentname())
						.toUpperCase();
				// A later child whose letter is not A to Z never gets a header, so it appears
				// under whatever header comes before it.
				if (!PinYinCompat.betweemAandZ(catalog)) {

					viewHolder.topHead.setVisibility(View.GONE);

				} else {
					if (catalog.equals(tag)) {
						viewHolder.topHead.setVisibility(View.GONE);
					} else {
						viewHolder.topHead.setVisibility(View.VISIBLE);
						viewHolder.topHead.setText(catalog);
					}
				}

			}
		} catch (Exception e) {
			// Any exception while working out the letters hides the header instead of failing the
			// row.
			viewHolder.topHead.setVisibility(View.GONE);
		}
		String avatorFile = contactEnty.getParentnimg();	
		// A missing avatar path is replaced by a drawable URI for the default icon. The loader is
		// then given a source for every row, which replaces any image left by a recycled view.
		if (StringCompat.isNull(avatorFile)) {
			avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
		}
		// Every callback in this listener has an empty body, so loading has no effect beyond what
		// the options set.
		imageLoader.displayImage(avatorFile, viewHolder.pic, options, new ImageLoadingListener() {
            
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		
		
		
		
		// The number is stored in the button's tag and read back on click; a missing number shows
		// a toast instead of calling ContactTools. The call button below follows the same rule.
		viewHolder.smsBtn.setTag(contactEnty.getParentmobile());
		viewHolder.smsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNamber = (String) v.getTag();
				if(StringCompat.isNull(phoneNamber)){
					ToastUtils.showToast(context, "联系未填写手机信息！");
				}else{
					ContactTools.sendSms(context, phoneNamber);
				}
				
			}
		});
		viewHolder.callBtn.setTag(contactEnty.getParentmobile());
		viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNamber = (String) v.getTag();
				if(StringCompat.isNull(phoneNamber)){
					ToastUtils.showToast(context, "联系未填写手机信息！");
				}else{
					ContactTools.callActivity(context, phoneNamber);
				}
				
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private CircularImage pic;
		private TextView name;
		public TextView personalDesc;
		public ImageView selImg;
		public TextView topHead;
		public TextView textview_nubs_all;
		public CheckBox stateCheckBox;
		public ImageView smsBtn;
		public ImageView callBtn;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are selectable, so the list reports taps on them.
		return true;
	}

}
