package com.calvetro.iischool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.calvetro.im.model.bean.S2CAppContentFileBean;
import com.calvetro.iischool.ui.adapter.FileShowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈的文件列表（在列表里全部展开，不滚动）
 */
public class FileGridView extends GridView {

	public FileGridView(Context context) {
		super(context);
	}

	public FileGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示这些文件
	 */
	public void refreshData(List<S2CAppContentFileBean> filelist) {
		if (filelist == null)
			filelist = new ArrayList<S2CAppContentFileBean>();
		setAdapter(new FileShowAdapter(getContext(), filelist));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
