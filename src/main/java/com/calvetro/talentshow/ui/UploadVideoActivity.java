package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.call.OKCall;
import com.welridex.model.talent.TalentClass;
import com.calvetro.talentshow.R;
import com.calvetro.talentshow.VideoTalent;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传视频前填写信息：标题、简介、才艺分类，封面取视频第一帧；确定后进入上传页面，上传结果原样返回给调用者
 */
public class UploadVideoActivity extends Activity implements View.OnClickListener {

    public static final int UP_VIDEOUP_CANCE = 1012;
    private static final int UPDATAVIEW_CODE = 1013;

    String videoPath;
    String imgPath;
    EditText edit_title;
    EditText edit_info;
    ListView list_class;
    ArrayList<String> classIds = new ArrayList<String>();
    ArrayList<String> classNames = new ArrayList<String>();
    ArrayAdapter<String> classAdapter;

    public static void openUploadVideoActivity(Activity activity, String videoPath, int requestCode) {
        Intent intent = new Intent(activity, UploadVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        videoPath = getIntent().getStringExtra("videoPath");
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_info = (EditText) findViewById(R.id.edit_info);
        list_class = (ListView) findViewById(R.id.list_class);
        classAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, classNames);
        list_class.setAdapter(classAdapter);
        findViewById(R.id.layoutback).setOnClickListener(this);
        findViewById(R.id.btn_up).setOnClickListener(this);
        makeCover();
        loadClass();
    }

    /**
     * 封面：视频第一帧存到视频图片目录
     */
    private void makeCover() {
        if (videoPath == null) {
            return;
        }
        File imageDir = VideoCompat.videoImagePath(this);
        if (VideoCompat.saveImage(videoPath, imageDir.getAbsolutePath(), 0)) {
            imgPath = new File(imageDir, VideoCompat.split(videoPath)).getAbsolutePath();
            ((ImageView) findViewById(R.id.img_cover)).setImageBitmap(BitmapFactory.decodeFile(imgPath));
        }
    }

    /**
     * 才艺分类列表：data中每项的categoryid和catagoryname(与视频列表中的分类字段同名)
     */
    private void loadClass() {
        new VideoTalent().getClassificationTalent(new OKCall() {
            @Override
            public void ok(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null) {
                            Toast.makeText(UploadVideoActivity.this, "获取才艺分类失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray array = JSON.parseArray(JSON.toJSONString(((TalentClass) o).getData()));
                        classIds.clear();
                        classNames.clear();
                        for (int i = 0; array != null && i < array.size(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            classIds.add(item.getString("categoryid"));
                            classNames.add(item.getString("catagoryname"));
                        }
                        classAdapter.notifyDataSetChanged();
                        if (classNames.size() > 0) {
                            list_class.setItemChecked(0, true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutback) {
            setResult(UP_VIDEOUP_CANCE);
            finish();
        } else if (id == R.id.btn_up) {
            String title = edit_title.getText().toString().trim();
            int checked = list_class.getCheckedItemPosition();
            if (title.length() == 0) {
                Toast.makeText(this, "请输入视频标题", Toast.LENGTH_SHORT).show();
            } else if (checked < 0 || checked >= classIds.size()) {
                Toast.makeText(this, "请选择才艺分类", Toast.LENGTH_SHORT).show();
            } else if (imgPath == null) {
                Toast.makeText(this, "无法读取视频", Toast.LENGTH_SHORT).show();
            } else {
                UpDataViewActivity.openUpDataViewActivity(this, title, edit_info.getText().toString(), imgPath,
                        videoPath, classIds.get(checked), UPDATAVIEW_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATAVIEW_CODE) {
            // 上传页面的结果(1011 成功，1012 取消)交给调用者
            setResult(resultCode);
            finish();
        }
    }
}
