package com.calvetro.permission;

public class EasyPermission {
}
