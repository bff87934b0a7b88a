package com.welridex.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welridex.imageselector.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格：第一格可为拍照，其余为本地图片，选中的显示勾选
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private boolean showCamera = true;
    private boolean showSelectIndicator = true;
    private List<String> mImages = new ArrayList<String>();
    private List<String> mSelectedImages = new ArrayList<String>();
    private DisplayImageOptions options;

    public ImageGridAdapter(Context context, boolean showCamera) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.showCamera = showCamera;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_error)
                .showImageOnFail(R.drawable.default_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 本地路径转成ImageLoader用的地址，如 /sdcard/a.jpg 转为 file:///sdcard/a.jpg
     */
    public static String foramtUriFile(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "file://" + path;
    }

    public void showSelectIndicator(boolean b) {
        showSelectIndicator = b;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setData(List<String> images) {
        mSelectedImages.clear();
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        notifyDataSetChanged();
    }

    public void setDefaultSelected(List<String> resultList) {
        mSelectedImages.clear();
        if (resultList != null) {
            mSelectedImages.addAll(resultList);
        }
        notifyDataSetChanged();
    }

    public void select(String image) {
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            return position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        return showCamera ? mImages.size() + 1 : mImages.size();
    }

    @Override
    public String getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return mImages.get(position - 1);
        }
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lib_image_list_item_camera, parent, false);
            }
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lib_image_list_item_image, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.indicator = (ImageView) convertView.findViewById(R.id.checkmark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = getItem(position);
        if (showSelectIndicator) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.indicator.setImageResource(mSelectedImages.contains(path)
                    ? R.drawable.lib_image_btn_selected : R.drawable.lib_image_btn_unselected);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(foramtUriFile(path), holder.image, options);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView indicator;
    }
}
