package com.calvetro.fast;

import com.calvetro.iischool.ui.home.ContentHomeActivity;

/**
 * 首页(功能类型1)：消息、圈子、我的三个页面(页面、切换与身份刷新见ContentHomeActivity)
 */
public class HomeActivity extends ContentHomeActivity {
}
