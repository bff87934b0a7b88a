/*
 * Collects the intent action strings that the app's broadcasts and receivers must match exactly.
 * execute routes one received broadcast to the activity that got it. Receivers pass the activity
 * and intent. Desktop sending and the service-error toast are handled here, two actions are
 * ignored, and every other action hands its NetWorkDataBean to processBaseNetWorkData.
 */
package com.calvetro.traceclass.service;

import android.content.Intent;

import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.BaseActivity;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.tool.ToastUtils;

public class YJSBroadcastAction {

	private static YJSBroadcastAction instance;

	/**
	 * Lazily created shared instance; the class-level lock keeps two callers from building
	 * separate objects.
	 */
	public synchronized static YJSBroadcastAction getInstance() {
		if (instance == null) {
			instance = new YJSBroadcastAction();
		}
		return instance;
	}

	/***
	 * 网络状态异常
	 */
	public static final String ACTION_NETWORK_EXCEPTION = "android.intent.action.network.exception";
	/***
	 * 网络状态恢复中...
	 */
	public final static String ACTION_NETWORK_EXCEPTION_RESTORE_ING = "android.intent.action.network.exception.resotring";
	/***
	 * 网络超时
	 */
	public final static String ACTION_NETWORK_EXCEPTION_TIMEOUT = "android.intent.action.network.exception.timeout";
	/***
	 * 网络状态正常
	 */
	public static final String ACTION_NETWORK_OK = "android.intent.action.network.ok";

	public static final String ACTION_TRACECLASS_DOING_SCENE = "android.intent.action.traceclass.doing_scene";// 做题
	public static final String ACTION_TRACECLASS_SAMPLE_STATISTIC = "android.intent.action.traceclass.teacer.statistic";// 统计
	public static final String ACTION_TRACECLASS_SAMPLE_KICK_OUT_STUDENT = "android.intent.action.traceclass.sample.student.kick_out";// 踢出学生
	public static final String ACTION_TRACECLASS_DIVIDEPAGE = "android.intent.action.traceclass.teacer.dividepage";// 分页
	public static final String ACTION_TRACECLASS_RECEIVESERVERINFO = "android.intent.action.traceclass.receive.serverinfo";// 登陆服务器信息
	public static final String ACTION_TRACECLASS_NETWORK_DATA = "android.intent.action.traceclass.network.data";// 网络反馈数据
	public static final String ACTION_TRACECLASS_BUSINESS_NETWORKDATA = "android.intent.action.traceclass.business.network.data";// 网络反馈数据
	public static final String ACTION_TRACECLASS_ISSERVICERUNNING = "android.intent.action.traceclass.isservicerunning";// 检测服务是否运行
	public static final String ACTION_TRACECLASS_WIFI_CLOSED = "android.intent.action.traceclass.wifi.closed";// wifi已关闭
	/**
	 * The value ends in "wifi.close", so it differs from ACTION_TRACECLASS_WIFI_CLOSED only by the
	 * final letter, and each matches only its own string.
	 */
	public static final String ACTION_TRACECLASS_WIFI_CONNECT = "android.intent.action.traceclass.wifi.close";// wifi断开
	public static final String ACTION_TRACECLASS_WIFI_CONNECTED = "android.intent.action.traceclass.wifi.connected";// wifi已连接
	public static final String ACTION_SEND_STUDENTDESKTOP = "android.intent.action.send.studentdesktop";// 发送学生屏幕

	/**
	 * Several values start with "android:" instead of "android."; receivers must register the
	 * exact string or they will not match.
	 */
	public final static String ACTION_TRACECLASS_NETWORK_RECONNECTION_OK = "android:intent.action.traceclass.network.reconnection.ok";// 建立连接
	public final static String ACTION_TRACECLASS_NETWORK_RECONNECTION_ERROR = "android:intent.action.traceclass.network.reconnection.error";// 重连出错
	public final static String ACTION_TRACECLASS_NETWORK_RECONNECTION_CLASSFINISH = "android:intent.action.traceclass.network.reconnection.class.finish";// 上课结束
	public final static String ACTION_TRACECLASS_BEGIN_SCREENSHOT = "android.intent.action.traceclass.screenshot.begin";// 开始录屏
	public final static String ACTION_TRACECLASS_STOP_SCREENSHOT = "android.intent.action.traceclass.screenshot.stop";// 停止录屏
	public static final String ACTION_TRACECLASS_NETWORK_SERVICE = "android:intent.action.traceclass.network.service"; // 服务无法连接
	public static final String ACTION_TRACECLASS_RESTART_CHECKNETWORK = "android.intent.action.traceclass.restart.checknetwork";// 重新启动检测网络
	public static final String ACTION_SYSTEM_BUTTON_SHOW = "android.intent.action.traceclass.systembutton.show";// 显示总按钮
	public static final String ACTION_SYSTEM_BUTTON_HIDE = "android.intent.action.traceclass.systembutton.hide";// 隐藏总按钮
	public static final String ACTION_TEACHER_TELL_PREVIEW = "android.intent.action.teacher.tell_preview";// 通知进入预览界面
	public static final String ACTION_TEACHER_RIGHT_BUTTON_NO_FOCUS = "android.intent.action.teacher.right_no_focus";// 右场景按钮失去焦点
	public static final String ACTION_TEACHER_SYSTEM_EXIT = "android.intent.action.teacher.system_exit";// 系统退出
	public static final String ACTION_TEACHER_REALTIMEANALYSIS_EXIT = "android.intent.action.teacher.RealTimeAnalysisActivity.exit";// 结束实时分析
	public final static String ACTION_TRACECLASS_NETWORK_CONNECTIONED = "android:intent.action.traceclass.network.reconneted";// 已经连接
	public final static String ACTION_TRACECLASS_CHECKNETWORK_ABNORMAL = "android:intent.action.traceclass.checknetwork.abnormal";// 检测网络连接异常
	public final static String ACTION_TRACECLASS_NETWORK_RECONNECTION = "android:intent.action.traceclass.network.reconnection";// 网络重连
	public static final String ACTION_TRACECLASS_SERVICE_RECONNECTION = "android:intent.action.traceclass.servicereconnection";// 网络异常时发出提示
	public static final String ACTION_TRACECLASS_SHOWIMAGE = "android.intent.action.traceclass.showimage";// 显示图片
	public static final String ACTION_TRACECLASS_BUSINESS_SOCKET = "android.intent.action.traceclass.socket";// 反馈socket
	public static final String ACTION_UPDATA_KEJIAN_PAGE = "android.intent.action.traceclass.updatapage";

	public void execute(BaseActivity context, Intent intent) {

		// data is null when the broadcast carried no info extra. Only the final else branch uses
		// it, so desktop, socket, service-error and image actions can be sent without one.
		NetWorkDataBean data = (NetWorkDataBean) intent.getParcelableExtra("info");

		if (intent.getAction().equals(ACTION_SEND_STUDENTDESKTOP)) {
			// This action assumes the receiving activity is a TraceClassActivity; any other
			// BaseActivity causes a ClassCastException.
			TraceClassActivity studentContext = (TraceClassActivity) context;
			studentContext.sendStudentDesktop();

		} else if (intent.getAction().equals(ACTION_TRACECLASS_BUSINESS_SOCKET)) {
			// 不做处理

		} else if (intent.getAction().equals(ACTION_TRACECLASS_NETWORK_SERVICE)) {
			ToastUtils.showLongToast(context, context.getString(R.string.networkerror_service_error));
		} else if (intent.getAction().equals(ACTION_TRACECLASS_SHOWIMAGE)) {
			// 不做处理
		} else {
			// 如果操作返回的错误信息不为空，则说明操作失败。
			if (data.getPerrormessage() != null) {
				// This block runs only when perrormessage was present in the top-level JSON; the
				// toast text comes from pbserrmsg, which is read from inside presp.
				DialogUtils.getInstance().cancelLoading();
				ToastUtils.showToast(context, data.getPbserrmsg());
			}
			// Runs for every remaining action, including after the error toast above, so the
			// activity always receives the bean.
			context.processBaseNetWorkData(data, null);
		}
	}
}
