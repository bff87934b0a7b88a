/*
 * Part of the launcher (the host's part only, not the project's code): the phone's touch screen. Run by Launcher
 * through JUnit under LauncherRunner (Robolectric; the manifest's Application has been created and started first),
 * it starts com.calvetro.iischool.AppstartActivity from the launcher intent, prints the screen (activity, the
 * visible texts and ids, numbered; toasts) and reads plain lines from standard input:
 *   tap TEXT_OR_ID | tap #N      taps a view by id name, text, hint or number on the last screen, or a tab's label
 *   type ID TEXT                 types TEXT into an edit field (id name, hint or #N); on a slider, drags it to the value TEXT
 *   swipe left|right|up|down [TEXT_OR_ID]  turns a pager's page (left = next) / drags a list about a screen's height
 *                                (up = further down), on the view named or the first one
 *   back                         the back key
 *   wait [SECONDS]               lets the app run (default 3 s)
 *   launch                       taps the app's icon: starts the launcher activity again (same process and data)
 *   start CLASS [key=value ...]  starts a declared activity with String extras (key:int=, key:long=, key:bool= typed)
 *   press TEXT_OR_ID | press #N  long press
 *   hold TEXT_OR_ID [SECONDS]    a finger down on the view, held (default 2 s), then lifted (press-to-talk)
 *   notification                 taps the newest notification
 *   scan TEXT                    holds a QR code of TEXT before the camera
 *   shake                        shakes the phone (accelerometer)
 *   im FROM TEXT                 a chat message from IM account FROM arrives (the in-process IM)
 *   imcmd FROM ACTION [key=value ...]  an IM command message from FROM arrives, with String attributes
 *   jpush TEXT                   a JPush custom message arrives (cn.jpush...MESSAGE_RECEIVED, extra TEXT)
 *   forcelogout                  the android.intent.action.exit broadcast (forced logout)
 *   pc JSON                      the classroom PC sends one frame to this phone (-Dstub.classroom=CLASSID)
 *   screen                       prints the screen again
 *   quit
 * -Dstub.classroom=7001 starts the classroom PC (stub.classroom.ClassroomServer) with that class of the seed data
 * and its students, and puts the phone on Wi-Fi at 127.0.0.1; -Dstub.classversion=0 (or 2) gives the room that class
 * version (the login's pclassver: the simple or the answer-machine pages).
 * Not a test: it does nothing unless the launcher started it.
 */
package stub.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvetro.jpush.JPushReceiver;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.classroom.ClassroomServer;

import static org.robolectric.Shadows.shadowOf;

/** a phone-sized screen (360 x 640 dp) */
@RunWith(LauncherRunner.class)
// the phone loads the app's native libraries from its package: Robolectric's instrumentation makes the
// scanner's System.loadLibrary("iconv") a no-op (ZBar's stand-in needs no native code)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "com.calvetro.app.LibScanQrCodeActivity",
		shadows = {Hardware.PhoneCamera.class, Hardware.PhoneSurfaceView.class, PhoneRecorder.class, Hardware.PhoneMicrophone.class})
public class TouchScreen {
	static final String LAUNCH_ACTIVITY = "com.calvetro.iischool.AppstartActivity";

	private Phone phone;
	private Activity shown;
	private ClassroomServer classroom;

	@Test
	public void run() throws Exception {
		String base = System.getProperty(Launcher.BASE_PROPERTY);
		if (base == null) return;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneRecorder.play();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("launcher: stand-in server " + base + ", application " + app.getClass().getName());
		phone = new Phone(app);
		Hardware.install(app);
		if (System.getProperty("stub.classroom") != null) startClassroom(System.getProperty("stub.classroom"));
		phone.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LAUNCH_ACTIVITY), -1);
		phone.settle(3000, 800);
		print();

		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null) lines.put(line);
				} catch (Exception e) {
					// end of input
				}
				lines.add("quit");
			}
		}, "stdin");
		reader.setDaemon(true);
		reader.start();

		while (true) {
			String line = lines.poll(100, TimeUnit.MILLISECONDS);
			if (line == null) {
				// nobody is touching: the app keeps running; a new screen or a toast is shown as it comes
				if (phone.step() || phone.top() != shown) print();
				else printToasts();
				continue;
			}
			line = line.trim();
			if (line.equals("quit") || line.equals("exit")) break;
			try {
				if (!command(line)) continue;
			} catch (RuntimeException | LinkageError e) {
				Phone.crash(line, e);
			}
			print();
		}
		if (classroom != null) classroom.stop();
	}

	/** the classroom PC with the seed's class and its students, and the phone on the classroom's Wi-Fi (loopback) */
	void startClassroom(String classId) throws Exception {
		JSONObject seed = JSON.parseObject(new String(LauncherRunner.readAll(getClass().getResourceAsStream("/stub/server/seed.json")), StandardCharsets.UTF_8));
		JSONObject room = new JSONObject();
		for (Object o : seed.getJSONArray("classes")) {
			JSONObject c = (JSONObject) o;
			if (classId.equals(c.getString("classid"))) room.put("classname", c.getString("classname"));
		}
		room.put("classid", classId);
		room.put("servername", room.getString("classname"));
		room.put("serverid", classId);
		JSONArray students = new JSONArray();
		for (Object o : seed.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if (!classId.equals(u.getString("classid"))) continue;
			if (u.getIntValue("occupation") == 10 && !room.containsKey("teacherid")) {
				room.put("teacherid", u.getString("sid"));
				room.put("teachername", u.getString("name"));
			} else if (u.getIntValue("occupation") == 3) {
				JSONObject st = new JSONObject();
				st.put("pstudentid", u.getString("sid"));
				st.put("pstudentname", u.getString("name"));
				students.add(st);
			}
		}
		room.put("students", students);
		room.put("classver", System.getProperty("stub.classversion"));
		classroom = ClassroomServer.start(room);
		WifiManager wm = (WifiManager) phone.app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wm).setConnectionInfo(info);
		wm.setWifiEnabled(true);
		System.out.println("launcher: classroom PC for " + room.getString("classname") + " (" + students.size() + " students), Wi-Fi at 127.0.0.1");
	}

	/** runs one line; false when nothing is to be printed */
	boolean command(String line) {
		String[] w = line.split("\\s+", 2);
		String cmd = w[0];
		String rest = w.length > 1 ? w[1] : "";
		if (cmd.equals("tap")) {
			if (phone.tapTab(rest)) {
				phone.settle(4000, 700);
				return true;
			}
			View v = phone.find(rest, false);
			if (v == null) {
				System.out.println("no view \"" + rest + "\" on the screen");
				return false;
			}
			phone.tap(v);
			phone.settle(4000, 700);
		} else if (cmd.equals("type")) {
			String[] a = rest.split("\\s+", 2);
			View v = phone.find(a[0], true);
			if (v == null) v = phone.find(a[0], false);
			if (v instanceof android.widget.RatingBar && a.length > 1 && a[1].matches("\\d+(\\.\\d+)?")) {
				// a finger on the N-th star of a rating bar
				((android.widget.RatingBar) v).setRating(Float.parseFloat(a[1]));
				phone.settle(1000, 300);
				return true;
			}
			if (v instanceof android.widget.AbsSeekBar && a.length > 1 && a[1].trim().matches("\\d+")) {
				phone.slide((android.widget.AbsSeekBar) v, Integer.parseInt(a[1].trim()));
				phone.settle(1000, 300);
				return true;
			}
			if (!(v instanceof TextView)) {
				System.out.println("no field \"" + a[0] + "\" on the screen");
				return false;
			}
			v.requestFocus();
			((TextView) v).setText(a.length > 1 ? a[1] : "");
			if (v instanceof EditText) ((EditText) v).setSelection(((EditText) v).getText().length());
			phone.settle(1000, 300);
		} else if (cmd.equals("swipe")) {
			String[] a = rest.split("\\s+", 2);
			if (!phone.swipe(a[0], a.length > 1 ? a[1] : "")) {
				System.out.println("nothing to swipe " + rest + " on the screen");
				return false;
			}
			phone.settle(2000, 500);
		} else if (cmd.equals("back")) {
			back();
			phone.settle(3000, 700);
		} else if (cmd.equals("wait")) {
			long s = 3;
			try {
				if (rest.length() > 0) s = Long.parseLong(rest);
			} catch (NumberFormatException e) {
				s = 3;
			}
			phone.settle(s * 1000, Long.MAX_VALUE);
		} else if (cmd.equals("launch")) {
			// the app's icon on the home screen: the launcher activity again (the process and its data stay)
			Application app = phone.app;
			phone.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LAUNCH_ACTIVITY)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
			phone.settle(3000, 800);
		} else if (cmd.equals("start")) {
			// like adb shell am start -n CLASS -e key value: an activity the manifest declares, by class name
			Application app = phone.app;
			String[] a = rest.split("\\s+");
			try {
				app.getPackageManager().getActivityInfo(new ComponentName(app, a[0]), 0);
			} catch (PackageManager.NameNotFoundException e) {
				System.out.println("the manifest declares no activity " + a[0]);
				return false;
			}
			Intent intent = new Intent().setClassName(app, a[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			for (int i = 1; i < a.length; i++) {
				String[] kv = a[i].split("=", 2);
				String value = kv.length > 1 ? kv[1] : "";
				if (kv[0].endsWith(":int")) intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(value));
				else if (kv[0].endsWith(":long")) intent.putExtra(kv[0].substring(0, kv[0].length() - 5), Long.parseLong(value));
				else if (kv[0].endsWith(":bool")) intent.putExtra(kv[0].substring(0, kv[0].length() - 5), Boolean.parseBoolean(value));
				else intent.putExtra(kv[0], value);
			}
			phone.launch(intent, -1);
			phone.settle(3000, 800);
		} else if (cmd.equals("press")) {
			View v = phone.find(rest, false);
			if (v == null) {
				System.out.println("no view \"" + rest + "\" on the screen");
				return false;
			}
			phone.press(v);
			phone.settle(3000, 700);
		} else if (cmd.equals("hold")) {
			// a finger put down on the view, held SECONDS while the phone runs (the screen is printed), then lifted
			Matcher m = Pattern.compile("(.+?)(?:\\s+(\\d+))?").matcher(rest);
			View v = m.matches() ? phone.find(m.group(1), false) : null;
			if (v == null) {
				System.out.println("no view \"" + rest + "\" on the screen");
				return false;
			}
			// the finger touches the window (the activity's dispatchTouchEvent first) at the view's middle
			int[] at = new int[2];
			v.getLocationInWindow(at);
			float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
			View window = v.getRootView();
			long down = SystemClock.uptimeMillis();
			window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			phone.settle((m.group(2) != null ? Long.parseLong(m.group(2)) : 2) * 1000, Long.MAX_VALUE);
			print();
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			phone.settle(3000, 700);
		} else if (cmd.equals("notification")) {
			if (!phone.tapNotification()) {
				System.out.println("no notification");
				return false;
			}
			phone.settle(4000, 700);
		} else if (cmd.equals("scan")) {
			try {
				if (!Hardware.showQrCode(rest)) {
					System.out.println("the camera is not open");
					return false;
				}
			} catch (Exception e) {
				System.out.println("scan: " + e);
				return false;
			}
			phone.settle(4000, 700);
		} else if (cmd.equals("shake")) {
			shake();
			phone.settle(3000, 700);
		} else if (cmd.equals("im") || cmd.equals("imcmd")) {
			String[] a = rest.split("\\s+", cmd.equals("im") ? 2 : 0);
			if (a.length < 2 || EMClient.getInstance().getCurrentUser() == null) {
				System.out.println(cmd + " FROM " + (cmd.equals("im") ? "TEXT" : "ACTION") + " (the phone's IM user must be logged in)");
				return false;
			}
			EMMessage m;
			if (cmd.equals("im")) {
				m = EMMessage.createTxtSendMessage(a[1], EMClient.getInstance().getCurrentUser());
			} else {
				m = EMMessage.createSendMessage(EMMessage.Type.CMD);
				m.setTo(EMClient.getInstance().getCurrentUser());
				m.addBody(new EMCmdMessageBody(a[1]));
				for (int i = 2; i < a.length; i++) {
					String[] kv = a[i].split("=", 2);
					m.setAttribute(kv[0], kv.length > 1 ? kv[1] : "");
				}
			}
			m.setFrom(a[0]);
			EMClient.getInstance().chatManager().sendMessage(m);
			phone.settle(3000, 700);
		} else if (cmd.equals("jpush")) {
			phone.app.sendBroadcast(new Intent(JPushReceiver.ACTION_MESSAGE_RECEIVED).setPackage(phone.app.getPackageName())
					.putExtra(JPushInterface.EXTRA_EXTRA, rest));
			phone.settle(3000, 700);
		} else if (cmd.equals("forcelogout")) {
			phone.app.sendBroadcast(new Intent("android.intent.action.exit"));
			phone.settle(3000, 700);
		} else if (cmd.equals("pc")) {
			if (classroom == null) {
				System.out.println("no classroom PC: start the launcher with -Dstub.classroom=7001");
				return false;
			}
			classroom.sendToPhones(rest);
			phone.settle(4000, 700);
		} else if (cmd.equals("screen") || cmd.length() == 0) {
			return true;
		} else {
			System.out.println("commands: tap TEXT_OR_ID | tap #N | press TEXT_OR_ID | hold TEXT_OR_ID [SECONDS] | type ID TEXT | swipe left|right|up|down [TEXT_OR_ID] | back | wait [SECONDS]"
					+ " | launch | start CLASS [key=value ...] | notification | scan TEXT | shake | im FROM TEXT | imcmd FROM ACTION [key=value ...]"
					+ " | jpush TEXT | forcelogout | pc JSON | screen | quit");
			return false;
		}
		return true;
	}

	/** the back key goes to the topmost window: a dialog or pop-up, else the activity */
	void back() {
		List<View> windows = phone.windows();
		if (windows.isEmpty()) return;
		View w = windows.get(windows.size() - 1);
		Activity tab = phone.tabShown();
		if (tab != null && w == tab.getWindow().peekDecorView()) {
			// the back key in a tab goes to the tab's activity
			tab.onBackPressed();
			phone.removeFinished();
			return;
		}
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		boolean handled = w.dispatchKeyEvent(down);
		handled |= w.dispatchKeyEvent(up);
		Activity top = phone.top();
		if (!handled && top != null && windows.size() == 1) top.onBackPressed();
	}

	void print() {
		shown = phone.top();
		System.out.println();
		if (shown == null) {
			System.out.println("=== (no activity: the app has closed; type quit) ===");
		} else {
			CharSequence title = shown.getTitle();
			System.out.println("=== " + shown.getClass().getSimpleName()
					+ (title != null && title.length() > 0 ? " \u2014 " + title : "") + " ===");
			List<Phone.Item> items = phone.read();
			int n = 0;
			for (Phone.Item it : items) {
				n++;
				System.out.println(it.view == null ? it.line : String.format("%4s %s", "#" + n, it.line));
			}
		}
		printToasts();
		System.out.println("> ");
	}

	void printToasts() {
		for (String t : phone.toasts()) System.out.println("toast: " + t);
		for (String n : phone.notifications()) System.out.println("notification: " + n);
	}

	/** the phone shaken from side to side: the accelerometer's x swings +12 / -12 twelve times in about a second */
	void shake() {
		SensorManager sm = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 12; i++) {
			float x = i % 2 == 0 ? 12f : -12f;
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {x, 0f, 9.8f})
					.setTimestamp(System.nanoTime()).build());
			phone.settle(90, 90);
		}
	}
}
