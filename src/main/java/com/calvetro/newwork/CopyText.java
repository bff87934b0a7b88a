/*
 * Singleton helper that shows a list dialog with one "copy" item and, when it is chosen, puts the
 * given text on the system clipboard and shows a toast.
 */
package com.calvetro.newwork;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.calvetro.lib_tools.dialog.DialogBoxUtils;

public class CopyText {
	private static CopyText instance = null;
	
	private CopyText(){
	}
	
	/**
	 * Created on first call; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static CopyText getInstance(){
		if(instance == null){
			instance = new CopyText();
		}
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	public void copy(final Context context, final String text){
		if(context != null || text != null){
			final String[] operationItems = new String[]{"复制"};
			DialogBoxUtils.showListAlert(context, operationItems, new DialogBoxUtils.DialogListCallback() {
				@Override
				public void callbackByList(int index) {
					switch (index) {
						case 0:
							String content = String.valueOf(text);
							// API 14 and later use a plain-text ClipData labelled "simple text";
							// older versions use the deprecated text ClipboardManager, which is
							// why deprecation warnings are suppressed.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("simple text",content);
								mClipboard.setPrimaryClip(clip);

								Toast.makeText(context,"文本已复制到剪贴板",Toast.LENGTH_SHORT).show();
							} else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								android.text.ClipboardManager _cbm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								_cbm.setText(content);
								Toast.makeText(context,"文本已复制到剪贴板",Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
					}
				}
			});
		}
	}
}
