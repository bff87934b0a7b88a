package com.calvetro;

public class ToolsShowContentActivity extends ToolsBaseActivity {
}
