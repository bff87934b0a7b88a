/*
 * Shows community members in a grid, each with an avatar, a name, a role badge and a delete mark.
 * Avatars depend on two caches that the caller fills: VCards keyed by member userid, and avatar
 * paths keyed by VCard uid. Both caches only grow through putAll. Whether delete marks show
 * depends on setIsShowDelete and on currentMemberRelationtype, the viewing user's role, which the
 * caller sets directly.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CAppCommunityMemberInfo;
import com.calvetro.im.util.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityInfoAdapter extends BaseAdapter {
	public List<S2CAppCommunityMemberInfo> contactList;
	private Context context;
	private LayoutInflater inflater;
	private LoginResult loguser;
	private Map<String, VCard> mCacheVCard = new HashMap<String, VCard>();
	HashMap<String, String> mAvatorMap = new HashMap<String, String>();
	public CommunityInfoAdapter(List<S2CAppCommunityMemberInfo> contactList,Context context) {
		this.context = context;
		this.contactList = contactList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Merges into the cache: existing keys are overwritten and nothing is removed. This does not
	 * notify, so rows change only on the next redraw.
	 */
	public void updateVCardMap(Map<String, VCard> _map) {
		if (_map != null) {
			mCacheVCard.putAll(_map);
		}
	}
	
	public VCard getVCard(String Sid) {
		return mCacheVCard.get(Sid);
	}

	public String getheadimg(String Sid) {
		return mAvatorMap.get(Sid);
	}
	
	/**
	 * 更新头像地址MAP
	 * */
	public void updateAvatorMap(Map<String, String> _map) {
		// Follows the same merge rules as updateVCardMap; the keys are VCard uids, which getView
		// matches against.
		if (_map != null) {
			mAvatorMap.putAll(_map);
		}
	}
	private boolean isShowDelete;

	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		// Refreshes at once, so delete marks appear or disappear without any change to the data.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Role of the viewing user, compared against 3 and 2 in getView; setting it does not refresh
	 * the rows.
	 */
	public int currentMemberRelationtype;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		S2CAppCommunityMemberInfo userInfo = contactList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_item, null, false);
			viewHolder.headpic = (CircularImage) convertView.findViewById(R.id.iv_pic);
			viewHolder.imgusertype= (ImageView) convertView.findViewById(R.id.imgusertype);
			viewHolder.deletepic=(ImageView)convertView.findViewById(R.id.delete_markView);
			viewHolder.name=(TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userInfo = userInfo;
		// Avatar source order is the cached path for the VCard's uid, then the member's userimg,
		// then the default icon. A member with no cached VCard gets the default icon even when
		// userimg is set.
		VCard _vcard = mCacheVCard.get(userInfo.getUserid());
		if(_vcard != null) {
			String _avatorFile = mAvatorMap.get(_vcard.getUid());
			if(StringCompat.notEmpty(_avatorFile)) {
				ImageLoader loader = ImageLoader.getInstance();
				DisplayImageOptions opt = ImageLoaderCompat.getOpt();
				loader.displayImage(UriForamt.formatUriHttp(_avatorFile),viewHolder.headpic,opt);
			}
			else if(StringCompat.notEmpty(userInfo.getUserimg())){
				ImageLoader loader = ImageLoader.getInstance();
				DisplayImageOptions opt = ImageLoaderCompat.getOpt();
				loader.displayImage(UriForamt.formatUriHttp(userInfo.getUserimg()),viewHolder.headpic,opt);
			}else{
				viewHolder.headpic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default));
			}
		} else {
			viewHolder.headpic.setImageResource(R.drawable.icon_default);
		}
		
		String str_username = userInfo.getUsername();
		viewHolder.name.setText(str_username);

		// The relation type arrives as a string and must parse as an integer, or Integer.parseInt
		// throws and the row is not bound. A value of 3 gets the creator badge, 2 the admin badge,
		// and anything else no badge.
		int relationtype=Integer.parseInt(userInfo.getRelationtype());
		if (relationtype ==3) {
			viewHolder.imgusertype.setVisibility(View.VISIBLE);
			viewHolder.imgusertype.setImageResource(R.drawable.icon_admincreate);
		}else if(relationtype ==2){//2是管理员，3是创建者
			viewHolder.imgusertype.setVisibility(View.VISIBLE);
			viewHolder.imgusertype.setImageResource(R.drawable.icon_admin);
		}else{
			viewHolder.imgusertype.setVisibility(View.GONE);
		}
		
		// A creator viewer may delete anyone except a creator, an admin viewer only plain members,
		// and a viewer with any other role sees no marks. For example, viewer 2 on member 2 hides
		// the mark, while viewer 3 on member 2 shows it.
		int isshow=View.GONE;//不显示
		if (isShowDelete) {//允许删除人
			if (currentMemberRelationtype==3) {//当前用户是创建者 可删除除创建者之外的所有成员
				if (relationtype==3) {//成员是创建者 不能删除
					isshow= View.GONE;
				}else {//管理员/成员 可删除
					isshow= View.VISIBLE;
				}
			}else if(currentMemberRelationtype==2){//当前用户是管理员 创建者/管理员 不可删除
				if (relationtype==3 || relationtype==2) {
					isshow= View.GONE;
				}else {//成员 可删除
					isshow= View.VISIBLE;
				}
			}
		}
		viewHolder.deletepic.setVisibility(isshow);
		return convertView;
	}

	public class ViewHolder {
		public S2CAppCommunityMemberInfo userInfo;
		private CircularImage headpic;
		private TextView name;
		private ImageView imgusertype;
		private ImageView deletepic;
	}

}
