package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CAppClubBean;
import com.calvetro.im.service.HttpService;

import java.util.List;

/**
 * 社团圈顶部的社团列表(横向一行和弹出的全部社团)：社团头像和名称，选中的社团名称高亮
 */
public class ClubAdapter extends BaseAdapter {
	private Context context;
	private List<?> clubList;
	private int focus = 0;

	public ClubAdapter(Context context, List<?> clubList) {
		this.context = context;
		this.clubList = clubList;
	}

	/**
	 * 设置选中的社团位置
	 */
	public void setFocus(int focus) {
		this.focus = focus;
	}

	@Override
	public int getCount() {
		return clubList == null ? 0 : clubList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_club_grid, parent, false);
			holder = new ViewHolder();
			holder.clubHeadBg = (ImageView) convertView.findViewById(R.id.clubHeadBg);
			holder.clubName = (TextView) convertView.findViewById(R.id.clubName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (clubList.get(position) instanceof S2CAppClubBean) {
			holder.clubBean = (S2CAppClubBean) clubList.get(position);
		}
		holder.clubName.setText(getName(position));
		holder.clubName.setTextColor(context.getResources().getColor(position == focus ? R.color.deep_sky_blue : R.color.black));
		String img = getImageUrl(position);
		if (img != null) {
			ImageLoader.getInstance().displayImage(img, holder.clubHeadBg, ImageLoaderCompat.getOpt());
		} else {
			holder.clubHeadBg.setImageResource(R.drawable.icon_default);
		}
		return convertView;
	}

	/**
	 * 格子里的名称
	 */
	protected String getName(int position) {
		return ((S2CAppClubBean) getItem(position)).getClubname();
	}

	/**
	 * 格子里头像的地址，没有头像时为null
	 */
	protected String getImageUrl(int position) {
		S2CAppClubBean club = (S2CAppClubBean) getItem(position);
		if (club.getClubimg() != null && club.getClubimg().length() > 0) {
			return HttpService.getRes_download() + "/" + club.getClubimg();
		}
		return null;
	}

	public static class ViewHolder {
		public S2CAppClubBean clubBean;
		ImageView clubHeadBg;
		TextView clubName;
	}
}
