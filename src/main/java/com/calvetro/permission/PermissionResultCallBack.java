package com.calvetro.permission;

/**
 * 权限申请结果的回调
 */
public interface PermissionResultCallBack {

	/**
	 * 全部权限已授予
	 */
	void onBasicPermissionSuccess(int permissionsRequestCode);

	/**
	 * 有权限被拒绝
	 */
	void onBasicPermissionFailed();

	/**
	 * 有权限被拒绝且不再询问，需要到设置里授权
	 */
	void onBasicPermissionFailedNeedRational();
}
