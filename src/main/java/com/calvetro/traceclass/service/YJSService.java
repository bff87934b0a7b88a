/*
 * Keeps a classroom client connected to its server in the background. A one-second repeating alarm
 * drives CheckReceiver, which searches for servers, escalates reconnection counters, watches for
 * IP changes and restarts the helper threads. RecvThread reads framed packets from the
 * NetWorkProcess stream and hands each payload to BusinessManager. NetWorkCheckThread turns UDP
 * heartbeat replies into handler messages, and ServerInfoCheckThread collects server announcements
 * into LiteEdu.eduRoomManager. The receiver, threads and handler share counters and flags (isRun,
 * networkCount, reconnect_count, connectFailCount, wifiEnabledFalse, isSendCheckNetWork). onCreate
 * must run first to create wifiManager and start the threads, and onDestroy undoes each step.
 */
package com.calvetro.traceclass.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.compat.FileCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.AppData;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.ServerInfo;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkProcess;
import com.calvetro.traceclass.tool.DataTool;
import com.calvetro.traceclass.tool.LogUtils;
import com.calvetro.traceclass.wifi.WifiState;
import com.calvetro.traceclass.wifi.WifiStateReceiver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YJSService extends Service {

	String TAG = "YJSService";

	private WifiManager wifiManager;

	private CheckReceiver receiver;

	private int oldFileSize;

	/**
	 * True while a RecvThread owns the stream. startNetWorkService starts a new one only when this
	 * is false. Stream failures and the abnormal and servicereconnection broadcasts clear it, so a
	 * later alarm tick can reconnect.
	 */
	public static boolean isRun = false;

	/**
	 * Action of the repeating alarm. onDestroy cancels with an equal Intent, so both places must
	 * use this same value.
	 */
	private static final String ACTION_CHECK = "android.intent.action.classroom.ACTION_CHECK";

	/**
	 * UDP port that NetWorkCheckThread binds to receive heartbeat replies.
	 */
	private static final int SERVERUDPPORT = 4347;

	/**
	 * UDP port that ServerInfoCheckThread listens on for server announcement JSON.
	 */
	public static final int SERVER_UPDBOARDCAST_PORT = 4348;

	/**
	 * Filled from Lite.tableCache on the first sendUDP call; a null read is retried on later
	 * calls.
	 */
	private String serverIP = null;

	/**
	 * Alarm tick counter; it is reset only when it is above 5 and no RecvThread is running.
	 */
	int recount = 0;

	private DatagramSocket datagramSocket = null;

	/**
	 * Counts alarm ticks. Once it reaches 3, the reconnection checks run on each tick where the
	 * user is logged in and no packet header has arrived for over 5 seconds; running them resets
	 * the count.
	 */
	private int sendUDPRecord = 0;

	private int sendFailBroadcastTime = 0;

	/**
	 * Incremented by every sendReconnect call. At 10, the tick records a give-up; the
	 * reconnection.ok broadcast clears it.
	 */
	private int reconnect_count;

	/**
	 * Set to RECONNECT_ING by sendReconnect and reset to 0 only by the reconnection.ok broadcast.
	 */
	private int reconnect_type;

	private DatagramSocket receiveServer;

	private NetWorkCheckThread checkNetWork;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Not assigned in this class. startNetWorkService requires WifiState.connected, and RecvThread
	 * treats failures as a Wi-Fi loss when it is disconnected.
	 */
	public static WifiState wifiState;

	/**
	 * The exception last passed to netWorkException, so the same exception object is not written
	 * to the log twice in a row.
	 */
	private Exception lastException;

	/**
	 * True from sendCheckNetWork until the HANDLER_TYPE_CHECK_NETWORK message five seconds later.
	 * Any payload received in between clears it, which cancels the forced reconnection.
	 */
	boolean isSendCheckNetWork;

	/**
	 * Each listener thread is started only when its run flag is false, so a port is not bound
	 * twice. Then onCreate schedules the alarm, registers both receivers, stores the current IP as
	 * the baseline for change detection, and tries to start RecvThread.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate()");

		if (!isCheckNetWorkRun) {
			isCheckNetWorkRun = true;
			checkNetWork = new NetWorkCheckThread();
			checkNetWork.start();
		}

		if (!isCheckServerInfoRun) {
			isCheckServerInfoRun = true;
			checkServerInfo = new ServerInfoCheckThread();
			checkServerInfo.start();
		}

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent in = new Intent(ACTION_CHECK);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this Intent before creating
		// the new one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		long firstime = SystemClock.elapsedRealtime();
		// The interval is 1000 ms and wakes the device, so the tick thresholds below (3, 5 and 30
		// ticks) are roughly seconds.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 1 * 1000, sender);

		// 注册广播
		receiver = new CheckReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHECK);
		filter.addAction("android:intent.action.traceclass.checknetwork.abnormal");
		filter.addAction("android:intent.action.traceclass.network.reconnection");
		filter.addAction("android:intent.action.traceclass.network.reconnection.ok");
		filter.addAction("android:intent.action.traceclass.servicereconnection");
		filter.addAction("android.intent.action.traceclass.restart.checknetwork");
		filter.addAction("android.intent.action.traceclass.network.data");
		registerReceiver(receiver, filter);

		// Baseline for the IP-change check in CheckReceiver; it is null when Wi-Fi has no address.
		String currAddress = getCurrentIpAddress();
		AppData.getInstance().setStringValue(YJSService.this, "app_current_ip_address", currAddress);

		wifiReceiver = new WifiStateReceiver(this);
		IntentFilter wififilter = new IntentFilter();
		wififilter.addAction("android.net.wifi.RSSI_CHANGED");
		wififilter.addAction("android.net.wifi.STATE_CHANGE");
		wififilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(wifiReceiver, wififilter);

		// 打开流接收线程

		isRun = false;

		// isRun is cleared just above so that a value left in the static flag does not block the
		// first RecvThread of this instance.
		startNetWorkService();

	}

	public void startNetWorkService() {
		// isRun is set before the thread starts, so repeated calls start at most one reader.
		// Nothing starts unless wifiState is connected.
		if (!isRun && wifiState == WifiState.connected) {
			LogUtils.i("NetWorkProcess", "重新建立连接");
			isRun = true;
			RecvThread recvThread = new RecvThread();
			recvThread.start();
		}
	}

	@Deprecated
	public void sendUDP(long message) {
		// The server IP is read from the table cache once and kept in serverIP.
		if (serverIP == null) {
			serverIP = Lite.tableCache.readString("app_server_ip");
		}

		if (serverIP != null) {
			Log.i(TAG, "@Deprecated....sendUDP");
		}
	}

	// 获取本机IP地址
	private String getCurrentIpAddress() {
		// As a side effect, this turns Wi-Fi on whenever it is off. It returns null when there is
		// no connection info or the address is 0.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return wifiinfo == null ? null : intToIp(wifiinfo.getIpAddress());
	}

	// 将获取的int转为真正的ip地址
	private String intToIp(int i) {
		// The first octet is in the low byte, so bytes are read from lowest to highest. For
		// example, 0x0100A8C0 gives 192.168.0.1. Zero means no address and gives null.
		return i == 0 ? null : (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);

	}

	/**
	 * Clearing isRun stops RecvThread's loop. Closing serverInfoReceiveServer and receiveServer
	 * makes their blocked receive calls throw, which ends both listener threads.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		isRun = false;

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// AlarmManager.cancel matches by Intent equality, so a fresh PendingIntent with the same
		// action and request code 0 removes the alarm set in onCreate.
		am.cancel(PendingIntent.getBroadcast(this, 0, new Intent(ACTION_CHECK), PendingIntent.FLAG_CANCEL_CURRENT));

		NetWorkProcess.getInstance(this).disConnection();

		isCheckServerInfoRun = false;
		if (serverInfoReceiveServer != null) {
			serverInfoReceiveServer.close();
		}
		serverInfoReceiveServer = null;
		unregisterReceiver(receiver);
		unregisterReceiver(wifiReceiver);

		if (receiveServer != null) {
			receiveServer.close();
		}
		if (datagramSocket != null) {
			datagramSocket.close();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	// 检测网络连接
	public class CheckReceiver extends BroadcastReceiver {
		/**
		 * ACTION_CHECK runs the once-a-second supervision tick. The other actions, sent by other
		 * components, change isRun, the counters or the connection.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "---->CheckReceiver....");

			if (intent.getAction().equals(ACTION_CHECK)) {
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}

				// LoginData may return null, so the tick checks for null before each use.
				Boolean isLogin = LoginData.getInstance().getBooleanValue(YJSService.this, "TRACECLASS_ISLOGIN");

				boolean hasServerInfos = false;

				if (LiteEdu.eduRoomManager != null) {
					List<ServerInfo> _serverInfos = LiteEdu.eduRoomManager.getServerInfos();
					if (_serverInfos.size() > 0) {
						hasServerInfos = true;
					}
				}

				try {
					// Servers are searched for while the user is not logged in or eduRoomManager
					// knows no server. The catch keeps a NullPointerException from ending the
					// tick.
					if (isLogin == null || !isLogin || !hasServerInfos) {
						NetWorkProcess.getInstance(YJSService.this).sendSearchServerBroadcast();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Every tick also advances the heartbeat timeout in the handler.
				handler.sendEmptyMessage(HANDLER_TYPE_PACKET_CHECK);

				sendUDPRecord++;

				if (sendUDPRecord >= 3) {
					// Example: on the third tick, logged in, with the last header 6 s ago, the
					// checks below run and sendUDPRecord returns to 0. If the last header was 2 s
					// ago, the counter keeps rising and the checks are retried each tick.
					if (isLogin != null && isLogin && (System.currentTimeMillis() - beginRecordTime > 5000)) {
						sendUDPRecord = 0;

						LogUtils.i("NetWorkProcess", "重连次数：" + reconnect_count + " 连接失败次数："
								+ connectFailCount);
						// Escalation order: three earlier give-ups broadcast reconnection.error
						// with the forced-exit message and end the tick. Otherwise, 10 reconnect
						// attempts or 30 failed stream opens count as one give-up and reset both
						// counters.
						if (wifiEnabledFalse >= 3) {
							wifiEnabledFalse = 0;
							NetWorkDataBean dataBean = new NetWorkDataBean();
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("pmessage",
									YJSService.this.getString(R.string.tc_normal_connection_forced_exit));
							dataBean.setParams(params);
							FileCompat.saveErrorLog("wifi connect fail,service close");
							Intent errorintent = new Intent();
							errorintent.setAction("android:intent.action.traceclass.network.reconnection.error");
							errorintent.putExtra("info", dataBean);
							context.sendBroadcast(errorintent);
							return;
						}

						if (reconnect_count >= 10 || connectFailCount >= 30) {
							reconnect_count = 0;
							connectFailCount = 0;

							LogUtils.i("NetWorkProcess", "因长时间无响应，主动关闭wifi");
							wifiEnabledFalse++;
							return;
						}

						// 当前wifi连接断开重连
						if (reconnect_type == RECONNECT_ING) {
							// While a relogin is pending, the stream is dropped and the tick
							// returns. This skips the IP check, startNetWorkService and the thread
							// restarts for this tick.
							LogUtils.i("NetWorkProcess", "当前正在重连中");
							// 断开连接
							NetWorkProcess.getInstance(context).disConnection();
							return;
						}

						long msgid = AppData.getInstance().getLongValue(YJSService.this, "app_msgid");

						sendUDP(msgid);

						// An address that differs from the stored baseline means the Wi-Fi IP
						// changed. The old stream is then dropped and the new address becomes the
						// baseline. A missing baseline is just filled in.
						String ipAddres = AppData.getInstance().getStringValue(YJSService.this, "app_current_ip_address");

						if (ipAddres != null && ipAddres.length() > 0) {
							String currAddress = getCurrentIpAddress();
							if (currAddress != null && !ipAddres.equals(currAddress)) {
								Toast.makeText(context, getString(R.string.IP_changed), Toast.LENGTH_LONG).show();
								// 如果切换了
								// 断开连接
								NetWorkProcess.getInstance(context).disConnection();

								AppData.getInstance().setStringValue(YJSService.this, "app_current_ip_address", currAddress);

								LogUtils.i("NetWorkProcess", "IP地址变为：" + currAddress);
							}
						} else {
							AppData.getInstance().setStringValue(YJSService.this, "app_current_ip_address", getCurrentIpAddress());
						}
					}

				}

				// Called on every tick so a RecvThread that has ended is replaced once Wi-Fi is
				// connected.
				startNetWorkService();

				if (recount > 5) {
					if (!isRun) {
						recount = 0;
						if (isLogin != null && isLogin) {
							Socket socket = NetWorkProcess.getInstance(YJSService.this).getCurrentSocket();
							if (socket != null && socket.isConnected()) {
							}
						}
					}
				}
				recount++;

				// The listener threads clear their run flag when they exit on a socket error, so
				// this restarts them on the next tick.
				if (!isCheckNetWorkRun) {
					isCheckNetWorkRun = true;
					checkNetWork = new NetWorkCheckThread();
					checkNetWork.start();
				}

				if (!isCheckServerInfoRun) {
					isCheckServerInfoRun = true;
					checkServerInfo = new ServerInfoCheckThread();
					checkServerInfo.start();
				}

				ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Checked on every tick that reaches here, so a lost Wi-Fi link drops the stream
				// even when the earlier branches did nothing.
				if (!wifiNetInfo.isConnected()) {

					NetWorkProcess.getInstance(YJSService.this).disConnection();

					LogUtils.i("NetWorkProcess", "网络断开");

				}
			} else if (intent.getAction().equals("android:intent.action.traceclass.checknetwork.abnormal")) {
				// Marks the reader as stopped, drops the connection and relays a generic
				// network.exception broadcast.
				isRun = false;
				NetWorkProcess.getInstance(YJSService.this).disConnection();

				Intent exceptionintent = new Intent();
				exceptionintent.setAction("android.intent.action.network.exception");
				YJSService.this.sendBroadcast(exceptionintent);
			} else if (intent.getAction().equals("android:intent.action.traceclass.network.reconnection")) {
				startNetWorkService();
			} else if (intent.getAction().equals("android.intent.action.traceclass.network.data")) {
				// A data notification counts as a sign of life and restarts the heartbeat timeout.
				networkCount = 0;
			} else if (intent.getAction().equals("android:intent.action.traceclass.servicereconnection")) {
				isRun = false;
				NetWorkProcess.getInstance(YJSService.this).disConnection();
			} else if (intent.getAction().equals("android:intent.action.traceclass.network.reconnection.ok")) {
				// A successful relogin clears every escalation counter and reconnect_type, which
				// ends the RECONNECT_ING early return in the tick.
				wifiEnabledFalse = 0;
				networkCount = 0;
				reconnect_type = 0;
				reconnect_count = 0;
				connectFailCount = 0;
				LogUtils.i("NetWorkProcess", "重新建立连接成功");
			} else if (intent.getAction().equals("android.intent.action.traceclass.restart.checknetwork")) {
				CheckNetWorkThread.getInstance(YJSService.this).start();
			}
		}
	}

	/**
	 * Give-ups recorded by the tick. Once it reaches 3, the next qualifying tick broadcasts
	 * reconnection.error. Reset by reconnection.ok.
	 */
	private int wifiEnabledFalse;

	private static final int PORT = 4347;

	/**
	 * Consecutive RecvThread starts that got a null stream; reset by the first successful start.
	 */
	private int connectFailCount;

	/**
	 * Logged-in ticks since the last sign of life. It is reset by heartbeat replies, payloads,
	 * data broadcasts and the probe result.
	 */
	private int networkCount = 0;

	private static final int HANDLER_TYPE_PACKET = 0;

	private static final int HANDLER_TYPE_PACKET_CHECK = 1;

	private static final int HANDLER_TYPE_NETWORKERROR = 2;

	private static final int HANDLER_TYPE_SEND_RECONNECT = 3;

	private static final int HANDLER_TYPE_CHECK_NETWORK = 4;

	/**
	 * Created without a Looper on the thread that creates the service, so these cases run on the
	 * service's main thread. The worker threads post here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// A heartbeat reply from NetWorkCheckThread restarts the timeout and is logged to
			// file.
			case HANDLER_TYPE_PACKET:
				networkCount = 0;

				LogUtils.i("NetWorkProcess", "接收到服务器反馈");
				FileCompat.saveCheckNetworkLog();
				break;
			case HANDLER_TYPE_PACKET_CHECK:
				Boolean isLogin = LoginData.getInstance().getBooleanValue(YJSService.this, "TRACECLASS_ISLOGIN");
				if (isLogin) {
					networkCount++;
				}

				// Example: logged in, 30 ticks without a sign of life, and no header for over
				// BUSINESS_TIMEOUT ms sends one probe. networkCount restarts at 0, so another
				// probe needs 30 more ticks.
				if (isLogin && networkCount >= 30 && (System.currentTimeMillis() - beginRecordTime > BUSINESS_TIMEOUT)) {
					networkCount = 0;
					LogUtils.i("NetWorkProcess", "Error--心跳检测超时");
					if (!isSendCheckNetWork) {
						try {
							sendCheckNetWork();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Posted 20 s after a stream failure while Wi-Fi was down. It reports the exception
			// only if Wi-Fi is still down.
			case HANDLER_TYPE_NETWORKERROR:
				if (wifiState == WifiState.disconnected) {
					netWorkException(null);
				}
				break;
			case HANDLER_TYPE_SEND_RECONNECT:
				sendReconnect();
				break;

			case HANDLER_TYPE_CHECK_NETWORK:
				// Five seconds after the probe, a flag that is still set means no payload arrived.
				// The servicereconnection broadcast then makes CheckReceiver clear isRun and
				// disconnect, so the next tick starts a fresh RecvThread.
				if (isSendCheckNetWork) {
					networkCount = 0;

					Intent abnoramlintent = new Intent();
					abnoramlintent.setAction("android:intent.action.traceclass.servicereconnection");
					sendBroadcast(abnoramlintent);
				}

				isSendCheckNetWork = false;
				break;
			}
		}
	};

	private static final int BUSINESS_TIMEOUT = 5000;

	/**
	 * Ignored when NetWorkProcess reports a disconnect of its own. Otherwise it requests a
	 * reconnection and logs the stack trace with every cause, skipping a repeat of the same
	 * exception object.
	 */
	public void netWorkException(Exception e) {
		LogUtils.i("NetWorkProcess", "异常 " + NetWorkProcess.getInstance(this).isSelfDisconnect);
		if (!NetWorkProcess.getInstance(this).isSelfDisconnect) {
			Intent intent = new Intent();
			intent.setAction("android:intent.action.traceclass.servicereconnection");
			sendBroadcast(intent);

			if (e != null && !e.equals(lastException)) {
				Writer info = new StringWriter();
				PrintWriter printWriter = new PrintWriter(info);
				e.printStackTrace(printWriter);
				Throwable cause = e.getCause();
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				String result = info.toString();
				printWriter.close();

				FileCompat.saveNetworkErrorLog(1, result);
			}
			lastException = e;
		}
	}

	private long beginTime;

	/**
	 * Time of the last valid packet header. The tick and the handler's timeout both wait until it
	 * is over 5000 ms old, so an active stream holds them off.
	 */
	public static long beginRecordTime;

	/**
	 * Reads one connection. Each packet is an 8-byte header followed by a payload. The header's
	 * first four bytes must equal NetWorkProcess.magic, and the payload length comes from
	 * DataTool.Bytes2Int at offset 4. Each payload is passed to BusinessManager together with the
	 * stream. Any exception, including end of stream, ends the thread.
	 */
	class RecvThread extends Thread {

		byte[] buf = null;

		DataInputStream dis = null;

		@Override
		public void run() {
			try {
				InputStream input = NetWorkProcess.getInstance(YJSService.this).getInputStream();
				// A null stream means no connection. The failure is counted and isRun is cleared,
				// so the next tick tries again.
				if (input == null) {
					connectFailCount++;
					isRun = false;
				} else {
					connectFailCount = 0;

					dis = new DataInputStream(input);

					byte[] inputByte = new byte[1024 * 4];

					// On a fresh connection, a user who is logged in or was logged out by an
					// exception gets an automatic relogin through the handler.
					if (isRun) {
						LogUtils.i("NetWorkProcess", "isRun:" + isRun);
						Boolean isLogin = LoginData.getInstance().getBooleanValue(YJSService.this, "TRACECLASS_ISLOGIN");
						String sid = Lite.tableCache.readString("psid");
						// Without a stored psid the login flag is cleared for later reads; the
						// isLogin value already read is still used below.
						if (sid == null) {
							LoginData.getInstance().setBooleanValue(YJSService.this, "TRACECLASS_ISLOGIN", false);
						}

						Boolean isExceptionLogout = LoginData.getInstance().getBooleanValue(YJSService.this,
								"TRACECLASS_EXCEPTION_LOGOUT");

						if ((isLogin != null && isLogin) || (isExceptionLogout != null && isExceptionLogout)) {
							handler.sendEmptyMessage(HANDLER_TYPE_SEND_RECONNECT);
						}

						LogUtils.i("NetWorkProcess", "启动服务");

					}

					byte[] headBuffer = new byte[8];
					while (isRun) {
						synchronized (this) {
							if (isBusinessIng) {
							}
							isBusinessIng = true;

							if (headBuffer == null) {
								headBuffer = new byte[8];
							}

							// 逐字节读取，直到匹配到4字节包头标识并读满8字节头
							int count = 0;
							int len;
							// Bytes are read one at a time, and a mismatch within the first four
							// resets count, so garbage before a header is skipped. Example: a
							// stray byte followed by the four magic bytes and four size bytes
							// leaves those eight bytes in headBuffer.
							while ((len = dis.read(inputByte, 0, 1)) != -1) {
								if (count < 4) {
									if (inputByte[0] != NetWorkProcess.getInstance(YJSService.this).magic[count]) {
										count = 0;
										continue;
									}
								}
								System.arraycopy(inputByte, 0, headBuffer, count, 1);
								count += 1;
								if (count >= 8) {
									break;
								}
							}
							LogUtils.i("NetWorkProcess", "开始接收数据");
							// len is -1 only when the stream ended during the header search, which
							// is treated as a closed connection.
							if (len < 0) {
								isBusinessIng = false;
								throw new Exception("取出内容为空 关闭");
							}
							if (headBuffer[0] == NetWorkProcess.getInstance(YJSService.this).magic[0]
									&& headBuffer[1] == NetWorkProcess.getInstance(YJSService.this).magic[1]
									&& headBuffer[2] == NetWorkProcess.getInstance(YJSService.this).magic[2]
									&& headBuffer[3] == NetWorkProcess.getInstance(YJSService.this).magic[3]) {

								// Stamped on every valid header, which restarts the 5-second waits
								// in the tick and the handler.
								beginRecordTime = System.currentTimeMillis();

								int size = DataTool.Bytes2Int(headBuffer, 4);
								// A zero or negative size is passed on with no data and no stream.
								if (size <= 0) {
									BusinessManager.getInstance().processData(getApplication(), YJSService.this, size, null, null);
								} else {
									int readSize = 0;
									int remaining = size;
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									// Reads at most 4096 bytes per call until size bytes are
									// collected. Example: size 10000 with full reads takes 4096,
									// 4096, then 1808 bytes.
									if (remaining > inputByte.length) {
										readSize = inputByte.length;
									} else {
										readSize = remaining;
									}
									while ((len = dis.read(inputByte, 0, readSize)) != -1) {
										baos.write(inputByte, 0, len);
										remaining = remaining - len;
										if (remaining > inputByte.length) {
											readSize = inputByte.length;
										} else {
											readSize = remaining;
										}
										if (remaining <= 0) {
											break;
										}
									}
									byte[] data = baos.toByteArray();
									baos.close();

									// A non-empty payload proves the link is alive. It restarts
									// the heartbeat count and cancels a pending probe before
									// dispatch.
									if (data != null && data.length > 0) {
										networkCount = 0;

										isSendCheckNetWork = false;
										BusinessManager.getInstance().processData(getApplication(), YJSService.this, size, data, dis);
									}
								}
							} else {
								LogUtils.i("CalvetroPadNetWork", "包头不正确");
							}

							isBusinessIng = false;
						}

					}
				}
			} catch (Exception e) {
				// With Wi-Fi down, the report is deferred 20 s to HANDLER_TYPE_NETWORKERROR.
				// Otherwise the connection is dropped, so the next tick's startNetWorkService
				// reconnects.
				isBusinessIng = false;
				LogUtils.i("NetWorkProcess", "service异常" + e.getMessage());
				if (e != null) {
					e.printStackTrace();
				}
				isRun = false;
				if (wifiState == WifiState.disconnected) {
					LogUtils.i("NetWorkProcess", "wifi异常断开截获");
					handler.sendEmptyMessageDelayed(HANDLER_TYPE_NETWORKERROR, 20000);
				} else if (NetWorkProcess.getInstance(YJSService.this) != null) {
					try {
						NetWorkProcess.getInstance(YJSService.this).disConnection();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	private static final int RECONNECT_ING = 2;

	/**
	 * Sends a version query as a liveness probe and arms HANDLER_TYPE_CHECK_NETWORK for 5 s later.
	 */
	public void sendCheckNetWork() {
		HashMap<String, Object> sendDataHashMap = new HashMap<String, Object>();
		sendDataHashMap.put("rosver", "android3.2");
		sendDataHashMap.put("rpubver", "1");
		sendDataHashMap.put("rchannel", "00001");
		sendDataHashMap.put("rtype", 1);

		NetWorkProcess.getInstance(YJSService.this).sendCMD(null, sendDataHashMap, String.valueOf(System.currentTimeMillis()), YJSCommandType.CMD_TYPE_ROSVER);

		isSendCheckNetWork = true;

		handler.sendEmptyMessageDelayed(HANDLER_TYPE_CHECK_NETWORK, 5000);

	}

	/**
	 * Runs on its own thread. Each call counts toward the 10-attempt limit even when nothing is
	 * sent. A relogin with the stored userid is sent only when a userid exists and the class is
	 * not over. reconnect_type then stays RECONNECT_ING until reconnection.ok.
	 */
	public void sendReconnect() {
		new Thread() {
			@Override
			public void run() {
				reconnect_count++;

				String userid = Lite.tableCache.readString("userid");

				boolean isFinishClass = LoginData.getInstance().getBooleanValue(YJSService.this, "classover");
				if (userid != null && userid.length() > 0 && !isFinishClass) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ruserid", userid);
					LogUtils.i("NetWorkProcess", "发送自动重连" + reconnect_count);
					reconnect_type = RECONNECT_ING;
					try {
						NetWorkProcess.getInstance(YJSService.this).sendCMD(null, params, String.valueOf(System.currentTimeMillis()),
								YJSCommandType.CMD_TYPE_RELOGIN);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					LogUtils.i("NetWorkProcess", "发送自动重连失败，用户为空");
				}
			}
		}.start();

	}

	/**
	 * Set while RecvThread handles one packet; cleared after the packet or on failure.
	 */
	boolean isBusinessIng = false;

	private WifiStateReceiver wifiReceiver;

	private ServerInfoCheckThread checkServerInfo;

	private DatagramSocket serverInfoReceiveServer;

	public List<String> hostList = new ArrayList<String>();

	/**
	 * Run flags of the two UDP listener threads. Each thread clears its own flag on error, and
	 * onCreate and the tick restart a thread whose flag is false.
	 */
	private boolean isCheckNetWorkRun = false;

	private boolean isCheckServerInfoRun = false;

	@Override
	public void onLowMemory() {
		Log.d("YJSService", "Memory Warming.");
		super.onLowMemory();

	}

	/**
	 * Binds the heartbeat port on its first pass. It forwards a datagram as HANDLER_TYPE_PACKET
	 * only when the first four bytes of the 4-byte buffer match a fixed pattern; longer datagrams
	 * are truncated to that buffer.
	 */
	class NetWorkCheckThread extends Thread {
		@Override
		public void run() {
			byte[] b = new byte[4];
			DatagramPacket pack = new DatagramPacket(b, b.length);

			try {
				while (isCheckNetWorkRun) {
					if (receiveServer == null) {
						// Created unbound so SO_REUSEADDR can be set before bind, which lets the
						// port be rebound after a restart.
						receiveServer = new DatagramSocket(null);
						receiveServer.setReuseAddress(true);
						receiveServer.bind(new InetSocketAddress(SERVERUDPPORT));
						receiveServer.setReceiveBufferSize(1024);
					}

					// Blocks until a datagram arrives; closing the socket makes this throw and
					// ends the loop.
					receiveServer.receive(pack);
					byte[] data = pack.getData();
					if (data == null || data.length != 4) {
						continue;
					}

					switch (data[0]) {
					case 0x55:
						switch (data[1]) {
						case (byte) 0xaa:
							switch (data[2]) {
							case 0x55:
								switch (data[3]) {
								case 0x55:
									if (handler != null) {
										handler.sendEmptyMessage(HANDLER_TYPE_PACKET);
									}
									break;
								}
								break;
							}
							break;
						}
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();

				isCheckNetWorkRun = false;
				LogUtils.i("NetWorkProcess", "检测网络异常1" + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();

				isCheckNetWorkRun = false;
				LogUtils.i("NetWorkProcess", "检测网络异常2" + e.getMessage());
			}
		}
	}

	/**
	 * Collects server announcements. Each JSON datagram is parsed by BusinessManager.jsonData. One
	 * with a name, an id and a non-zero pmode is broadcast as receive.serverinfo and added to
	 * eduRoomManager. run is synchronized because wait(1000) requires the thread's own monitor;
	 * the wait paces the loop to about one packet per second.
	 */
	class ServerInfoCheckThread extends Thread {

		@Override
		public synchronized void run() {

			try {
				while (isCheckServerInfoRun) {
					Log.i("ServerInfoCheckThread", "scan....");
					if (serverInfoReceiveServer == null) {
						serverInfoReceiveServer = new DatagramSocket(SERVER_UPDBOARDCAST_PORT);
					}
					byte[] b = new byte[1024];
					DatagramPacket pack = new DatagramPacket(b, b.length);
					// A closed socket is replaced by one bound with address reuse and a 10 KB
					// buffer before the next receive.
					if (serverInfoReceiveServer != null && serverInfoReceiveServer.isClosed()) {
						Log.i("ServerInfoCheckThread", "Closed=false ,Connected=fales , --->close,new & bind ");
						serverInfoReceiveServer.close();
						serverInfoReceiveServer = null;
						Thread.yield();
						if (serverInfoReceiveServer == null) {
							serverInfoReceiveServer = new DatagramSocket(null);
							serverInfoReceiveServer.setReuseAddress(true);
							serverInfoReceiveServer.bind(new InetSocketAddress(SERVER_UPDBOARDCAST_PORT));
							serverInfoReceiveServer.setReceiveBufferSize(10 * 1024);
						}
						Thread.yield();
					} else if (serverInfoReceiveServer != null) {
						serverInfoReceiveServer.receive(pack);
						byte[] data = pack.getData();
						// Only the received length is decoded, using the platform default charset.
						String json = new String(data, 0, pack.getLength());
						NetWorkDataBean netWorkData = BusinessManager.getInstance().jsonData(YJSService.this, json);

						HashMap<String, Object> map = netWorkData.getParams();
						if (map != null) {
							String serverName = (String) map.get("pservername");
							String serverId = (String) map.get("pserverid");
							String piinum = (String) map.get("piinum");
							String pteacherid = (String) map.get("pteacherid");
							String pteachername = (String) map.get("pteachername");
							String pclassname = (String) map.get("pclassname");
							String pclassid = (String) map.get("pclassid");
							int pmode = 0;
							if (map.containsKey("pmode")) {
								// pmode must arrive as an Integer. Any other type throws, which
								// ends the thread through the generic catch.
								pmode = (Integer) map.get("pmode");
								Log.i("test", "网络模式：" + pmode);
							}

							String host = pack.getAddress().toString();

							if (serverName != null && serverId != null && pmode != 0) {
								host = host.replace('/', ' ').trim();

								Intent in = new Intent("android.intent.action.traceclass.receive.serverinfo");
								in.putExtra("serverId", serverId);
								in.putExtra("serverName", serverName);
								in.putExtra("serverHost", host);

								in.putExtra("piinum", piinum);
								in.putExtra("pteacherid", pteacherid);
								in.putExtra("pteachername", pteachername);
								in.putExtra("pclassname", pclassname);
								in.putExtra("pclassid", pclassid);
								in.putExtra("pmode", pmode);

								sendBroadcast(in);

								ServerInfo server = new ServerInfo();
								server.setPclassid(pclassid);
								server.setPclassname(pclassname);
								server.setPiinum(piinum);
								server.setPserverid(serverId);
								server.setPservername(serverName);
								server.setPteacherid(pteacherid);
								server.setPteachername(pteachername);
								server.setHost(host);
								server.setPmode(pmode);
								if (LiteEdu.eduRoomManager != null) {
									LiteEdu.eduRoomManager.addServerInfo(server);
									Log.i("ServerInfoCheckThread", "serch-------sucess!!");
								}
							}
						}
					}
					wait(1000);

				}

			} catch (IOException e) {
				// Any error ends the thread with its flag false, so the next alarm tick starts a
				// new one.
				isCheckServerInfoRun = false;
				e.printStackTrace();
				LogUtils.i("NetWorkProcess", "检测网络异常3" + e.getMessage());
			} catch (Exception e) {
				isCheckServerInfoRun = false;
				e.printStackTrace();
				LogUtils.i("NetWorkProcess", "检测网络异常4" + e.getMessage());
			}
		}

	}
}
