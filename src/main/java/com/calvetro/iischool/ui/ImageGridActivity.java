package com.calvetro.iischool.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本地视频：列出系统媒体库中的视频，点选后返回 path（路径）、dur（时长，毫秒）、length（大小，字节）
 */
public class ImageGridActivity extends Activity {
    /** 聊天可发送的视频最大10M */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private List<VideoItem> mList = new ArrayList<VideoItem>();
    private Map<String, Bitmap> mThumbs = new HashMap<String, Bitmap>();
    private VideoAdapter mAdapter;

    class VideoItem {
        String path;
        int duration;
        long size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(4);
        gridView.setVerticalSpacing(4);
        setContentView(gridView);
        setTitle("选择视频");
        mAdapter = new VideoAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoItem item = mList.get(position);
                if (item.size > MAX_SIZE) {
                    Toast.makeText(ImageGridActivity.this, "视频不能超过10M", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("path", item.path);
                data.putExtra("dur", item.duration);
                data.putExtra("length", (int) item.size);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadVideos();
    }

    private void loadVideos() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoItem item = new VideoItem();
                    item.path = cursor.getString(0);
                    item.duration = cursor.getInt(1);
                    item.size = cursor.getLong(2);
                    if (item.path != null && new File(item.path).exists()) {
                        mList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (mList.size() == 0) {
            Toast.makeText(this, "没有找到视频", Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout layout = (FrameLayout) convertView;
            ImageView image;
            TextView time;
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            if (layout == null) {
                layout = new FrameLayout(ImageGridActivity.this);
                layout.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xff333333);
                layout.addView(image, new FrameLayout.LayoutParams(size, size));
                time = new TextView(ImageGridActivity.this);
                time.setTextColor(0xffffffff);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                layout.addView(time, lp);
            } else {
                image = (ImageView) layout.getChildAt(0);
                time = (TextView) layout.getChildAt(1);
            }
            VideoItem item = mList.get(position);
            Bitmap thumb = mThumbs.get(item.path);
            if (thumb == null && !mThumbs.containsKey(item.path)) {
                thumb = ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MINI_KIND);
                mThumbs.put(item.path, thumb);
            }
            image.setImageBitmap(thumb);
            int sec = item.duration / 1000;
            time.setText(String.format("%02d:%02d", sec / 60, sec % 60));
            return layout;
        }
    }
}
