/*
 * Part of the launcher (the host's part only, not the project's code): the phone's touch screen. Run by Launcher
 * through JUnit under LauncherRunner (Robolectric; the manifest's Application has been created and started first),
 * it starts com.calvetro.iischool.AppstartActivity from the launcher intent, prints the screen (activity, the
 * visible texts and ids, numbered; toasts) and reads plain lines from standard input:
 *   tap TEXT_OR_ID | tap #N      taps a view by id name, text, hint or number on the last screen, or a tab's label
 *   type ID TEXT                 types TEXT into an edit field (id name, hint or #N)
 *   swipe left|right|up|down     turns a pager's page (left = next) / scrolls a list (up = further down)
 *   back                         the back key
 *   wait [SECONDS]               lets the app run (default 3 s)
 *   launch                       taps the app's icon: starts the launcher activity again (same process and data)
 *   screen                       prints the screen again
 *   quit
 * Not a test: it does nothing unless the launcher started it.
 */
package stub.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** a phone-sized screen (360 x 640 dp) */
@RunWith(LauncherRunner.class)
// the phone loads the app's native libraries from its package: Robolectric's instrumentation makes the
// scanner's System.loadLibrary("iconv") a no-op (ZBar's stand-in needs no native code)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "com.calvetro.app.LibScanQrCodeActivity", shadows = PhoneCamera.class)
public class TouchScreen {
	static final String LAUNCH_ACTIVITY = "com.calvetro.iischool.AppstartActivity";

	private Phone phone;
	private Activity shown;

	@Test
	public void run() throws Exception {
		String base = System.getProperty(Launcher.BASE_PROPERTY);
		if (base == null) return;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneCamera.play();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("launcher: stand-in server " + base + ", application " + app.getClass().getName());
		phone = new Phone(app);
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
			if (!(v instanceof TextView)) {
				System.out.println("no field \"" + a[0] + "\" on the screen");
				return false;
			}
			v.requestFocus();
			((TextView) v).setText(a.length > 1 ? a[1] : "");
			if (v instanceof EditText) ((EditText) v).setSelection(((EditText) v).getText().length());
			phone.settle(1000, 300);
		} else if (cmd.equals("swipe")) {
			if (!phone.swipe(rest)) {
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
			// like adb shell am start -n: an activity the manifest declares, by class name
			Application app = phone.app;
			try {
				app.getPackageManager().getActivityInfo(new ComponentName(app, rest), 0);
			} catch (PackageManager.NameNotFoundException e) {
				System.out.println("the manifest declares no activity " + rest);
				return false;
			}
			phone.launch(new Intent().setClassName(app, rest).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
			phone.settle(3000, 800);
		} else if (cmd.equals("screen") || cmd.length() == 0) {
			return true;
		} else {
			System.out.println("commands: tap TEXT_OR_ID | tap #N | type ID TEXT | swipe left|right|up|down | back | wait [SECONDS] | launch | start CLASS | screen | quit");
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
	}
}
