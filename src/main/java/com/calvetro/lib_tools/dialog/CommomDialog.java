package com.calvetro.lib_tools.dialog;

public class CommomDialog extends android.app.Dialog {

	public interface OnCloseListener {
	}
}
