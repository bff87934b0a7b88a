package com.calvetro.iischool.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welridex.core.util.UriForamt;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 更换头像：显示当前头像(photo_url)，拍照或从相册选择一张图片，
 * 图片保存为文件后以结果码1返回，StrImgPath为图片路径
 */
public class HeadphotoActivity extends ToolsBaseActivity implements View.OnClickListener {

	private static final int CAMERA_CODE = 1;
	private static final int PICK_CODE = 2;

	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_headphoto);
		findViewById(R.id.layoutback).setOnClickListener(this);
		findViewById(R.id.headphoto_camera).setOnClickListener(this);
		findViewById(R.id.headphoto_album).setOnClickListener(this);
		ImageView photoView = (ImageView) findViewById(R.id.headphoto_img);
		String photoUrl = getIntent().getStringExtra("photo_url");
		if (StringCompat.isNotNull(photoUrl)) {
			ImageLoader.getInstance().displayImage(UriForamt.formatUriHttp(photoUrl), photoView, ImageLoaderCompat.getOpt());
		}
		photoFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "head_photo.jpg");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutback) {
			finish();
		} else if (id == R.id.headphoto_camera) {
			// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startPicker(intent, CAMERA_CODE);
		} else if (id == R.id.headphoto_album) {
			// 相册
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startPicker(intent, PICK_CODE);
		}
	}

	private void startPicker(Intent intent, int requestCode) {
		if (intent.resolveActivity(getPackageManager()) == null) {
			ToastUtils.showToast(this, getString(R.string.headphoto_no_app));
			return;
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICK_CODE && data != null && data.getData() != null) {
			// 把选中的图片复制到头像文件
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(photoFile);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		if (photoFile.exists()) {
			Intent result = new Intent();
			result.putExtra("StrImgPath", photoFile.getAbsolutePath());
			setResult(1, result);
			finish();
		}
	}
}
