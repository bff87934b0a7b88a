package com.calvetro.iischool.db;

public class TeacherHomeWorkCacheData {
}
