package com.calvetro.traceclass.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.traceclass.R;

import java.util.ArrayList;

/**
 * 学生端课件缩略图：每页一个ImageView，老师未放开的页(limitedPage之后)显示占位图
 */
public class StudentImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imageUrlList;
    private ArrayList<ImageView> galleryViews;
    private int limitedPage = -1;
    private boolean loadDefaultPage;

    public StudentImageAdapter(Context context, ArrayList<String> imageUrlList, ArrayList<ImageView> galleryViews) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.galleryViews = galleryViews;
    }

    /**
     * 老师放开到第几页（从0开始），-1不限制
     */
    public void setLimitedPage(int limitedPage) {
        this.limitedPage = limitedPage;
    }

    /**
     * 没有课件时只显示默认页
     */
    public void setLoadDefaultPage(boolean loadDefaultPage) {
        this.loadDefaultPage = loadDefaultPage;
    }

    @Override
    public int getCount() {
        return galleryViews.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = galleryViews.get(position);
        if (loadDefaultPage || position >= imageUrlList.size()) {
            imageView.setImageResource(R.drawable.ic_image_bg_x);
        } else if (limitedPage >= 0 && position > limitedPage) {
            imageView.setImageResource(R.drawable.ic_image_bg_x);
        } else {
            loadImageAsyn(imageUrlList.get(position), imageView, 0);
        }
        return imageView;
    }

    public void loadImageAsyn(String url, ImageView imageView, int loadCount) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
