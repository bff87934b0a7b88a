package com.calvetro.iischool.ui.home;

/**
 * 新版圈子的首页内容：消息、圈子、我的三个页面(页面、切换与身份刷新同com.calvetro.fast.HomeActivity)
 */
public class ContentHomeActivity extends com.calvetro.fast.HomeActivity {
}
