package com.calvetro.app.notice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

/**
 * 通知列表中的图片九宫格（在列表里全部展开，不滚动）
 */
public class PicGridView extends GridView {

	private ImageGridViewAdapter mAdapter;

	public PicGridView(Context context) {
		super(context);
		init(context);
	}

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mAdapter = new ImageGridViewAdapter(context);
	}

	/**
	 * 加载成功的图片存到bitmapMap
	 */
	public void setHashBitmap(HashMap<String, Bitmap> bitmapMap) {
		mAdapter.setHashBitmap(bitmapMap);
	}

	/**
	 * 显示这些图片地址
	 */
	public void refreshData(List<String> imgUrl) {
		mAdapter.setImgUrl(imgUrl);
		if (getAdapter() != mAdapter) {
			setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
