package com.calvetro.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：EasyPermission.with(activity).code(..).permissions(..).request(说明)，
 * 结果在onRequestPermissionsResult里交给handleResult，回调到实现PermissionResultCallBack的activity
 */
public class EasyPermission {
	/** 请求码 */
	public static final int[] permissionsCode = { 101, 102, 103 };
	/** 录音权限 */
	public static final String[] arr_permision_AUDIO = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Activity activity;
	private int code;
	private String[] permissions = new String[0];

	private EasyPermission(Activity activity) {
		this.activity = activity;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	public EasyPermission code(int code) {
		this.code = code;
		return this;
	}

	public EasyPermission permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * 申请权限：已全部授予时直接回调成功；需要说明时先显示rationale
	 */
	public void request(String rationale) {
		final String[] _denied = deniedPermissions(activity, permissions);
		if (_denied.length == 0) {
			if (activity instanceof PermissionResultCallBack)
				((PermissionResultCallBack) activity).onBasicPermissionSuccess(code);
			return;
		}
		boolean _showRationale = false;
		for (String _permission : _denied) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, _permission))
				_showRationale = true;
		}
		if (_showRationale && rationale != null) {
			new AlertDialog.Builder(activity).setMessage(rationale)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(activity, _denied, code);
						}
					}).setNegativeButton("取消", null).show();
		} else {
			ActivityCompat.requestPermissions(activity, _denied, code);
		}
	}

	private static String[] deniedPermissions(Activity activity, String[] permissions) {
		List<String> _denied = new ArrayList<String>();
		for (String _permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, _permission) != PackageManager.PERMISSION_GRANTED)
				_denied.add(_permission);
		}
		return _denied.toArray(new String[_denied.size()]);
	}

	/**
	 * 处理申请结果并回调
	 */
	public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (!(activity instanceof PermissionResultCallBack))
			return;
		PermissionResultCallBack _callBack = (PermissionResultCallBack) activity;
		boolean _granted = grantResults != null && grantResults.length > 0;
		boolean _needRational = false;
		for (int i = 0; grantResults != null && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				_granted = false;
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
					_needRational = true;
			}
		}
		if (_granted) {
			_callBack.onBasicPermissionSuccess(requestCode);
		} else if (_needRational) {
			_callBack.onBasicPermissionFailedNeedRational();
		} else {
			_callBack.onBasicPermissionFailed();
		}
	}
}
