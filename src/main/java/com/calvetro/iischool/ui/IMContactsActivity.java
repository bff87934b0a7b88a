package com.calvetro.iischool.ui;

import android.view.View;

/**
 * 旧版通讯录页面（本版本没有页面启动它），只保留其分组列表 ExpandeAdapter 使用的点击回调
 */
public class IMContactsActivity {

    /**
     * 分组成员的点击回调：type 0 点头像，1 点行内容；v 的 tag 是 ExpandeAdapter.ChildViewHolder
     */
    public interface OnClickItemInter {
        void onClick(int type, View v);
    }
}
