package com.calvetro.iischool.ui.teachingresearchcirle;

import android.content.Context;

import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.ui.adapter.ClubAdapter;
import com.calvetro.im.model.bean.TeachingCirleBean;

import java.util.List;

/**
 * 教研圈顶部的教研圈列表(横向一行和弹出的全部教研圈)：头像和名称，选中的名称高亮(同社团列表)
 */
public class TeachingCirleAdapter extends ClubAdapter {

	public TeachingCirleAdapter(Context context, List<TeachingCirleBean> clubList) {
		super(context, clubList);
	}

	@Override
	protected String getName(int position) {
		return ((TeachingCirleBean) getItem(position)).getTeachname();
	}

	@Override
	protected String getImageUrl(int position) {
		TeachingCirleBean circle = (TeachingCirleBean) getItem(position);
		if (StringCompat.notEmpty(circle.getTeachurl()) && PlatfromCompat.data() != null) {
			return StringCompat.formatURL(PlatfromCompat.data().getRes_download(), circle.getTeachurl());
		}
		return null;
	}
}
