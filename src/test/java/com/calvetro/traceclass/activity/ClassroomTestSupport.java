package com.calvetro.traceclass.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calvetro.traceclass.service.YJSService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's part of the classroom tests: Wi-Fi on loopback, the started YJSService, waiting, a raw classroom client. */
final class ClassroomTestSupport {

	static JSONObject room() {
		return JSONObject.parseObject("{\"servername\":\"一号教室\",\"serverid\":\"S1\",\"classid\":\"C1\","
				+ "\"classname\":\"三年级一班\",\"students\":[{\"pstudentid\":\"st1\",\"pstudentname\":\"张三\"}]}");
	}

	/** the phone is on Wi-Fi (127.0.0.1), which the classroom link requires */
	static void wifiOnLoopback() throws IOException {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wm).setConnectionInfo(info);
	}

	/** runs the service the activity started, as Android would */
	static void runStartedService() {
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			Robolectric.buildService(YJSService.class).create();
		}
	}

	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** another tablet or the teacher's PC side: sends one framed command to the classroom stand-in */
	static Socket send(Socket socket, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[8 + data.length];
		frame[0] = 0x55;
		frame[1] = (byte) 0xAA;
		frame[2] = 0x55;
		frame[3] = (byte) 0xAA;
		frame[4] = (byte) data.length;
		frame[5] = (byte) (data.length >> 8);
		frame[6] = (byte) (data.length >> 16);
		frame[7] = (byte) (data.length >> 24);
		System.arraycopy(data, 0, frame, 8, data.length);
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.flush();
		return socket;
	}

	/** every frame the PC sends to this socket from now on, read on its own thread */
	static List<String> listen(final Socket socket) {
		final List<String> frames = new CopyOnWriteArrayList<String>();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						frames.add(read(socket));
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return frames;
	}

	/** the first of the frames with this ppid, or null */
	static JSONObject frame(List<String> frames, int ppid) {
		for (String f : frames) {
			JSONObject json = JSONObject.parseObject(f);
			if (json.getIntValue("ppid") == ppid) {
				return json;
			}
		}
		return null;
	}

	static String read(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] head = new byte[8];
		in.readFully(head, 0, 4);
		while (head[3] == 0x55) { // a heartbeat 55 AA 55 55
			in.readFully(head, 0, 4);
		}
		in.readFully(head, 4, 4);
		int n = (head[4] & 0xff) | (head[5] & 0xff) << 8 | (head[6] & 0xff) << 16 | (head[7] & 0xff) << 24;
		byte[] body = new byte[n];
		in.readFully(body);
		return new String(body, StandardCharsets.UTF_8);
	}
}
