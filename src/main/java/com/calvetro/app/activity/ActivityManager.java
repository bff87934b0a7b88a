package com.calvetro.app.activity;

public class ActivityManager {
}
