package com.calvetro.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 权限获取页面：申请调用者传入的权限，全部授权返回RESULT_OK，否则返回RESULT_FIRST_USER
 */
public class PermissionsActivity extends Activity {
	private static final String EXTRA_PERMISSIONS = "com.calvetro.permissions.extra_permission"; // 权限参数
	private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数

	private PermissionsChecker mChecker; // 权限检测器
	private boolean isRequireCheck; // 是否需要系统权限检测

	// 启动当前权限页面的公开接口
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
			throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
		}
		mChecker = new PermissionsChecker(this);
		isRequireCheck = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRequireCheck) {
			String[] permissions = getPermissions();
			if (mChecker.lacksPermissions(permissions)) {
				requestPermissions(permissions); // 请求权限
			} else {
				allPermissionsGranted(); // 全部权限都已获取
			}
		} else {
			isRequireCheck = true;
		}
	}

	// 返回传递的权限参数
	private String[] getPermissions() {
		return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
	}

	// 请求权限兼容低版本
	private void requestPermissions(String... permissions) {
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
	}

	// 全部权限均已获取
	private void allPermissionsGranted() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
			isRequireCheck = true;
			allPermissionsGranted();
		} else {
			// 权限被拒绝
			isRequireCheck = false;
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}

	// 含有全部的权限
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
}
