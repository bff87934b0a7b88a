package com.calvetro.iischool.ui.teachingresearchcirle;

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
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.im.model.bean.TeachingCirleBean;

import java.util.List;

/**
 * 教研圈顶部的教研圈列表(横向一行和弹出的全部教研圈)：头像和名称，选中的名称高亮
 */
public class TeachingCirleAdapter extends BaseAdapter {
	private Context context;
	private List<TeachingCirleBean> clubList;
	private int focus = 0;

	public TeachingCirleAdapter(Context context, List<TeachingCirleBean> clubList) {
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
		holder.clubBean = clubList.get(position);
		holder.clubName.setText(holder.clubBean.getTeachname());
		holder.clubName.setTextColor(context.getResources().getColor(position == focus ? R.color.deep_sky_blue : R.color.black));
		if (StringCompat.notEmpty(holder.clubBean.getTeachurl()) && PlatfromCompat.data() != null) {
			ImageLoader.getInstance().displayImage(StringCompat.formatURL(PlatfromCompat.data().getRes_download(), holder.clubBean.getTeachurl()),
					holder.clubHeadBg, ImageLoaderCompat.getOpt());
		} else {
			holder.clubHeadBg.setImageResource(R.drawable.icon_default);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TeachingCirleBean clubBean;
		ImageView clubHeadBg;
		TextView clubName;
	}
}
