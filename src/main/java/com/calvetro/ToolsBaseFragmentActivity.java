package com.calvetro;

import android.support.v4.app.FragmentActivity;

/**
 * 工具库界面的基类（带Fragment的Activity）
 */
public class ToolsBaseFragmentActivity extends FragmentActivity {

}
