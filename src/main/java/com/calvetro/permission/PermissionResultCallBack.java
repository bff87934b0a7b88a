package com.calvetro.permission;

public interface PermissionResultCallBack {
}
