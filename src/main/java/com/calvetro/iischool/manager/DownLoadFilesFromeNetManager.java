package com.calvetro.iischool.manager;

public class DownLoadFilesFromeNetManager {
}
