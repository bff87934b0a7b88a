/*
 * Opens an editor activity in another package through an explicit component intent. A type
 * selector chooses the extras and the request code. SELF_PROBE sends the list of probe file URLs,
 * EXERCISE sends one document path built from the task id, and the caller's Activity receives the
 * result under request code 0 or 2. Any other type builds an intent that is never started. One
 * instance is created lazily and shared.
 */
package com.calvetro.traceclass.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.calvetro.traceclass.application.AppConstant;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.network.NetWorkDataBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学生编辑器管理
 */
public class StudentEditorManager {
	public static final int REDOWNLOAD_TYPE_ACTION = 0x113;// 重新下载
	private static final int SELF_PROBE = 0;// 自主探究
	public static final int EXERCISE = 1;// 课堂练习

	private StudentEditorManager() {
	}

	private static StudentEditorManager instance;

	public static StudentEditorManager getstudentEditorManager() {
		if (instance == null) {
			instance = new StudentEditorManager();
		}
		return instance;
	}

	/**
	 * Only type values 0 and 1 start anything. dataBean is read only for SELF_PROBE, and taskid
	 * only for EXERCISE.
	 */
	public void startActToEdit(NetWorkDataBean dataBean, int type, String fileUrl, Activity context, String taskid) {

		ComponentName cn = new ComponentName("EldeZa.EldeZa", "eldeza.MainActivity");
		Intent intent = new Intent();
		intent.setComponent(cn);
		String[] strFiles;
		switch (type) {
			case SELF_PROBE:
				// Expects params to map "pprobe" to a list of maps, each holding a String under
				// "purl". A missing key causes a NullPointerException, and other element types
				// cause a ClassCastException. For example, two entries give a two-element strFiles
				// array in list order.
				ArrayList probeList = (ArrayList) dataBean.getParams().get("pprobe");
				strFiles = new String[probeList.size()];
				for (int i = 0; i < probeList.size(); i++) {
					strFiles[i] = (String) ((HashMap) probeList.get(i)).get("purl");
				}
				intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Probe);
				intent.putExtra(AppConstant.IntentProbe_Argument_Files_Key, strFiles);
				break;

			case EXERCISE:
				// For example, taskid "42" gives PATH_CLASSACTION followed by "42.tbk". A null
				// taskid gives the text "null.tbk".
				String tbkUrl = TraceBookInfo.PATH_CLASSACTION + taskid + ".tbk";
				strFiles =new String[1];
				strFiles[0] = tbkUrl;
				intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Exercise);
				intent.putExtra(AppConstant.IntentExercise_Argument_Document_Key,tbkUrl);
				break;
		}
		// The request codes let the caller's onActivityResult tell a probe result (0) from an
		// exercise result (2).
		switch (type) {
		case SELF_PROBE:
			context.startActivityForResult(intent, 0);
			break;
			case EXERCISE:
				context.startActivityForResult(intent, 2);
				break;
		}
	}

}
