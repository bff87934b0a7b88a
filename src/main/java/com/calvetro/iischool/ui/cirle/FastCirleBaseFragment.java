package com.calvetro.iischool.ui.cirle;

import com.calvetro.fast.fts.FastBaseFragment;

/**
 * 圈子页面(教研圈、社团圈、好友动态)的基类：页面序号、登录信息、平台同FastBaseFragment
 */
public class FastCirleBaseFragment extends FastBaseFragment {
}
