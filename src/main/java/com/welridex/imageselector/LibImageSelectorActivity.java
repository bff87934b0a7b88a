package com.welridex.imageselector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.welridex.imageselector.adapter.ImageGridAdapter;
import com.welridex.imageselector.utils.FileUtils;
import com.welridex.imageselector.utils.LibToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面：从系统相册中选图或拍照，结果以路径列表 select_result 返回
 */
public class LibImageSelectorActivity extends FragmentActivity {

    /** 最大图片选择次数，int类型，默认9 */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** 图片选择模式，默认多选 */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** 是否显示相机，默认显示 */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** 是否可以预览已选图片 */
    public static final String EXTRA_SHOW_PREVIEW = "show_preview";
    /** 默认选择集 */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** 选择结果，返回为 ArrayList&lt;String&gt; 图片路径集合 */
    public static final String EXTRA_RESULT = "select_result";

    /** 单选 */
    public static final int MODE_SINGLE = 0;
    /** 多选 */
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PREVIEW = 101;

    private ArrayList<String> resultList = new ArrayList<String>();
    private int mDefaultCount;
    private int mode;
    private boolean mShowCamera;
    private boolean mShowPreview;
    private File mTmpFile;

    private GridView mGridView;
    private ImageGridAdapter mImageAdapter;
    private Button mSubmitButton;
    private Button mPreviewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("tmp_file") != null) {
            mTmpFile = new File(savedInstanceState.getString("tmp_file"));
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        setContentView(R.layout.lib_image_activity_selector);

        Intent intent = getIntent();
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mShowPreview = intent.getBooleanExtra(EXTRA_SHOW_PREVIEW, false);
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            ArrayList<String> _default = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            if (_default != null) {
                resultList.addAll(_default);
            }
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mSubmitButton = (Button) findViewById(R.id.commit);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultList.size() > 0) {
                    finishWithResult();
                }
            }
        });
        mPreviewButton = (Button) findViewById(R.id.preview);
        if (mShowPreview && mode == MODE_MULTI) {
            mPreviewButton.setVisibility(View.VISIBLE);
            mPreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultList.size() > 0) {
                        Intent _intent = new Intent(LibImageSelectorActivity.this, LibImagePreviewActivity.class);
                        _intent.putStringArrayListExtra(LibImagePreviewActivity.EXTRA_IMAGE_URI_LIST, new ArrayList<String>(resultList));
                        _intent.putExtra(LibImagePreviewActivity.EXTRA_URI_TYPE, LibImagePreviewActivity.URI_TYPE_FILE);
                        _intent.putExtra(LibImagePreviewActivity.EXTRA_SHOW_DELETE_BUTTON, true);
                        startActivityForResult(_intent, REQUEST_PREVIEW);
                    }
                }
            });
        } else {
            mPreviewButton.setVisibility(View.GONE);
        }

        mGridView = (GridView) findViewById(R.id.grid);
        mImageAdapter = new ImageGridAdapter(this, mShowCamera);
        mImageAdapter.showSelectIndicator(mode == MODE_MULTI);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageAdapter.isShowCamera() && position == 0) {
                    showCameraAction();
                } else {
                    selectImage(mImageAdapter.getItem(position));
                }
            }
        });
        updateDoneText();
        loadImages();
    }

    /**
     * 在后台读取系统相册的图片，按时间倒序
     */
    private void loadImages() {
        new Thread() {
            @Override
            public void run() {
                final List<String> images = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                            MediaStore.Images.Media.SIZE + ">0", null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            if (path != null && new File(path).exists()) {
                                images.add(path);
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImageAdapter.setData(images);
                        mImageAdapter.setDefaultSelected(resultList);
                    }
                });
            }
        }.start();
    }

    private void selectImage(String path) {
        if (path == null) {
            return;
        }
        if (mode == MODE_MULTI) {
            if (resultList.contains(path)) {
                resultList.remove(path);
            } else {
                if (mDefaultCount <= resultList.size()) {
                    LibToastUtils.showToast(this, getString(R.string.chat_image_amount_limit));
                    return;
                }
                resultList.add(path);
            }
            mImageAdapter.select(path);
            updateDoneText();
        } else {
            resultList.clear();
            resultList.add(path);
            finishWithResult();
        }
    }

    private void updateDoneText() {
        if (resultList.size() == 0) {
            mSubmitButton.setText(R.string.chat_image_done);
            mSubmitButton.setEnabled(false);
            mPreviewButton.setEnabled(false);
        } else {
            mSubmitButton.setText(getString(R.string.chat_image_done) + "(" + resultList.size() + "/" + mDefaultCount + ")");
            mSubmitButton.setEnabled(true);
            mPreviewButton.setEnabled(true);
        }
    }

    /**
     * 拍照
     */
    private void showCameraAction() {
        if (mode == MODE_MULTI && mDefaultCount <= resultList.size()) {
            LibToastUtils.showToast(this, getString(R.string.chat_image_amount_limit));
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = FileUtils.createTmpFile(this);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            LibToastUtils.showToast(this, getString(R.string.chat_image_no_camera));
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("tmp_file", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null && mTmpFile.exists()) {
                    // 通知相册刷新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
                    resultList.add(mTmpFile.getAbsolutePath());
                    finishWithResult();
                }
            } else if (mTmpFile != null && mTmpFile.exists()) {
                mTmpFile.delete();
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            ArrayList<String> _list = data.getStringArrayListExtra(LibImagePreviewActivity.EXTRA_RESULT);
            if (_list != null) {
                resultList.clear();
                resultList.addAll(_list);
                mImageAdapter.setDefaultSelected(resultList);
                updateDoneText();
            }
        }
    }
}
