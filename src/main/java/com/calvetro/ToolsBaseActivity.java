package com.calvetro;

import android.app.Activity;

/**
 * 工具库界面的基类（普通Activity）
 */
public class ToolsBaseActivity extends Activity {

}
