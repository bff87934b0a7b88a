/*
 * Binds a list of contacts to rows that each show a circular avatar and a display name. Avatar
 * URIs come first from a map copied from the chat client's avatar manager, which is merged again
 * on every notifyDataSetChanged, and otherwise from the contact's head icon resolved against the
 * account platform's download base. Display names come from an optional nickname map that
 * overrides the contact's own name. The sentinel contact LookContactNewActivity.ADD_CONTACT is
 * drawn as an "add" tile instead of a person.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.platform.Platform;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.chat.ui.LookContactNewActivity;
import com.calvetro.im.util.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookContactaAdapter extends ArrayAdapter<Contact> {
	private LayoutInflater inflater;
	private Context context;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	AvatarManager<VCard> mAvatorManaer = null;
	/**
	 * Avatar URIs keyed by the contact's chat user id as a string; entries are only added or
	 * overwritten, never removed.
	 */
	HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
	/**
	 * Defaults to -1; when it equals 1 the add sentinel row gets no image, text or colours set.
	 */
	int groupType = -1;
	List<Contact> contactList;
	/**
	 * Platform of the logged-in account; its download base turns relative head icon paths into
	 * full URLs. When it is null, head icons are used unchanged.
	 */
	PlatfromItem _item;
	HashMap<String, String> nickNameMap = new HashMap<String, String>();

	public LookContactaAdapter(List<Contact> contactList, final Context ctx,
			int type, HashMap<String, String> nickNameMap) {
		super(ctx, 0, contactList);
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		groupType = type;
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderCompat.getAvatorOptions();
		mAvatorManaer = LiteChat.chatclient.getAvatorManager();
		this.contactList = contactList;
		// mAvatorManaer is used here without a null check, so the chat client must already provide
		// an avatar manager; a null map is simply skipped.
		Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
		if (_copy != null) {
			mAvatorFiles.putAll(_copy);
		}
		_item = (PlatfromItem) Platform.getInstance().getAccountPlatform();
		this.nickNameMap = nickNameMap;
		// A null map is replaced by an empty one so getView can call get on it without checking.
		if (nickNameMap == null) {
			this.nickNameMap = new HashMap<String, String>();
		}
	}

	/**
	 * Only replaces the overrides; rows already on screen show new names after the next
	 * notifyDataSetChanged.
	 */
	public void setNameMap(HashMap<String, String> nickNameMap) {
		this.nickNameMap = nickNameMap;
		if (nickNameMap == null) {
			this.nickNameMap = new HashMap<String, String>();
		}
	}

	/**
	 * Merges the manager's current avatar map before the base class notifies observers, so rows
	 * rebuilt by that redraw see avatars saved since construction.
	 */
	public void notifyDataSetChanged() {
		if (mAvatorManaer != null) {
			Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
			if (_copy != null) {
				mAvatorFiles.putAll(_copy);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Contact userInfo = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cluster_member_item,
					parent, false);
			holder.pic = (CircularImage) convertView.findViewById(R.id.iv_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userInfo = userInfo;
		// Identity comparison: only the exact sentinel instance becomes the add tile, not a
		// contact that merely looks the same.
		if (userInfo == LookContactNewActivity.ADD_CONTACT) {
			if (groupType != 1) {
				imageLoader.displayImage(
						UriForamt.formatUriDrawable(R.drawable.tag_add_image),
						holder.pic, options);
				holder.name.setText(context.getString(R.string.request));
				holder.name.setTextColor(Color.parseColor("#069bd3"));
				holder.pic.setBackgroundColor(Color.parseColor("#069bd3"));
			}
		} else {
			// Resolution order is the cached URI for this user id, then the contact's head icon. A
			// head icon such as "img/a.png" that does not start with http is joined to the
			// platform's download base through StringCompat.formatURL; one starting with http is
			// kept as is.
			String avatorFile = mAvatorFiles.get(String
					.valueOf(holder.userInfo.getChatUserid()));
			if (avatorFile == null) {
				avatorFile = userInfo.getHeadicon();
				if (_item != null) {
					String _http = _item.getRes_download();
					if ((avatorFile != null && !avatorFile.startsWith("http"))
							&& _http != null) {
						avatorFile = StringCompat.formatURL(
								_item.getRes_download(), avatorFile);
					}
				}
			}
			// With no usable path the default icon is loaded, so the row still gets an image.
			if (StringCompat.isNull(avatorFile)) {
				imageLoader.displayImage(
						UriForamt.formatUriDrawable(R.drawable.icon_default),
						holder.pic, options);
			} else {
				imageLoader.displayImage(UriForamt.formatUriHttp(avatorFile),
						holder.pic, options);
			}
			String name = nickNameMap.get(userInfo.getChatUserid());
			if (StringCompat.isNull(name)) {
				name = userInfo.getName();
			}
			holder.name.setText(name);
			// Colours are reset on every normal row because a recycled view may last have been the
			// add tile, which set blue text and background.
			holder.name.setTextColor(Color.parseColor("#ff424242"));
			holder.pic.setBackgroundColor(Color.parseColor("#00ffffff"));
		}

		return convertView;
	}

	/**
	 * Stored as the row view's tag; userInfo is public so code holding the view can read which
	 * contact it shows.
	 */
	public class ViewHolder {
		private CircularImage pic;
		private TextView name;
		public Contact userInfo;
	}

}
