package com.calvetro;

public class UrlLoadActivity extends ToolsBaseActivity {
}
