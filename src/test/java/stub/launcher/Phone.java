/*
 * Part of the launcher (the host's part only, not the project's code): what Android's system does for the app
 * under Robolectric. It keeps the activity stack (starts what the app starts, with its launch mode and flags;
 * pauses, stops, resumes and destroys; hands results back), starts and stops the app's services, runs the main
 * looper in step with real time so posted work, timers and HTTP callbacks complete, makes surfaces for shown
 * SurfaceViews, answers the app's permission requests as a user who allows them, and reads the screen: the visible
 * views of the top activity and of the dialogs and pop-ups over it (those of a finished activity went with it), the
 * views that show but can't be seen, the toasts and the status bar's notifications (a tap sends one's content intent).
 */
package stub.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Phone {
	/** one activity on the stack */
	static class Entry {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Intent intent;
		int requestCode = -1;
		Entry caller;
		boolean paused, stopped;
		/** a TabActivity's tab activities by tag, and the one shown */
		Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
		String tab;
	}

	/** one visible view on the screen, numbered for "tap #n" */
	static class Item {
		View view;
		String line;
	}

	final Application app;
	final LinkedList<Entry> stack = new LinkedList<Entry>();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private long lastTick = System.currentTimeMillis();
	private int startId;
	private int toastsSeen;
	private List<Item> items = new ArrayList<Item>();

	Phone(Application app) {
		this.app = app;
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.getLast().activity;
	}

	/** the running task as the system reports it (ActivityManager.getRunningTasks): the top activity, else the home screen */
	void reportTask() {
		Activity top = top();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top != null ? top.getComponentName() : new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		task.baseActivity = stack.isEmpty() ? task.topActivity : stack.getFirst().activity.getComponentName();
		task.numActivities = stack.size();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	// ---------------------------------------------------------------- time

	/** one round: the looper's clock catches up with real time, then started/finished components are handled */
	boolean step() {
		long now = System.currentTimeMillis();
		long d = now - lastTick;
		lastTick = now;
		reportTask();
		try {
			if (d > 0) looper.idleFor(d, TimeUnit.MILLISECONDS);
			else looper.idle();
		} catch (RuntimeException e) {
			crash("main thread", e);
		}
		try {
			frame();
		} catch (RuntimeException e) {
			crash("drawing", e);
		}
		boolean changed = false;
		changed |= startServices();
		changed |= startActivities();
		changed |= removeFinished();
		return changed;
	}

	/** the permission requests already answered */
	private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<ShadowActivity.PermissionsRequest>();

	/** the system's permission dialog (Activity.requestPermissions starts it), answered by a user who allows all:
	 *  what the manifest asks for is granted, the rest the system denies, and the activity that asked gets the answer */
	void answerPermissions() {
		for (Entry e : new ArrayList<Entry>(stack)) {
			ShadowActivity.PermissionsRequest r = shadowOf(e.activity).getLastRequestedPermission();
			if (r == null || answered.contains(r)) continue;
			answered.add(r);
			List<String> declared = new ArrayList<String>();
			try {
				String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
				if (asked != null) declared = Arrays.asList(asked);
			} catch (android.content.pm.PackageManager.NameNotFoundException ex) {
				// no manifest: nothing granted
			}
			int[] results = new int[r.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				String p = r.requestedPermissions[i];
				boolean granted = declared.contains(p);
				if (granted) shadowOf(app).grantPermissions(p);
				results[i] = granted ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
				System.out.println("(permission " + p + (granted ? ": allowed)" : ": the manifest does not ask for it, denied)"));
			}
			try {
				e.activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
			} catch (RuntimeException ex) {
				crash("onRequestPermissionsResult of " + e.activity.getClass().getSimpleName(), ex);
			}
		}
	}

	/** a frame of the screen: what the display's refresh does for scrolls and slides in progress (a drawer opening,
	 *  a pager settling), which Robolectric never draws */
	void frame() {
		for (View w : windows()) computeScroll(w);
		surfaces();
	}

	/** the SurfaceViews on the screen, with the surface the display made for each */
	private final List<android.view.SurfaceView> surfaceViews = new ArrayList<android.view.SurfaceView>();

	/** the display makes a surface for a SurfaceView that shows and takes it back from one that no longer does */
	void surfaces() {
		List<android.view.SurfaceView> shown = new ArrayList<android.view.SurfaceView>();
		for (View w : windows()) findSurfaces(w, shown);
		for (android.view.SurfaceView v : new ArrayList<android.view.SurfaceView>(surfaceViews)) {
			if (shown.contains(v)) continue;
			surfaceViews.remove(v);
			Hardware.Holder h = (Hardware.Holder) v.getHolder();
			for (android.view.SurfaceHolder.Callback c : new ArrayList<android.view.SurfaceHolder.Callback>(h.getCallbacks())) c.surfaceDestroyed(h);
			h.surface = null;
		}
		for (android.view.SurfaceView v : shown) {
			if (surfaceViews.contains(v) || !(v.getHolder() instanceof Hardware.Holder)) continue;
			surfaceViews.add(v);
			Hardware.Holder h = (Hardware.Holder) v.getHolder();
			h.surface = new android.view.Surface();
			for (android.view.SurfaceHolder.Callback c : new ArrayList<android.view.SurfaceHolder.Callback>(h.getCallbacks())) c.surfaceCreated(h);
			for (android.view.SurfaceHolder.Callback c : new ArrayList<android.view.SurfaceHolder.Callback>(h.getCallbacks())) {
				c.surfaceChanged(h, android.graphics.PixelFormat.RGBX_8888, v.getWidth(), v.getHeight());
			}
		}
	}

	private static void findSurfaces(View v, List<android.view.SurfaceView> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof android.view.SurfaceView && v.isAttachedToWindow()) out.add((android.view.SurfaceView) v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) findSurfaces(g.getChildAt(i), out);
		}
	}

	private static void computeScroll(View v) {
		v.computeScroll();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) computeScroll(g.getChildAt(i));
		}
	}

	/** runs for at most maxMs, and stops once nothing has changed for quietMs */
	void settle(long maxMs, long quietMs) {
		long end = System.currentTimeMillis() + maxMs;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			if (step()) quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince >= quietMs) break;
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void crash(String where, Throwable e) {
		System.out.println("!! the app failed (" + where + "): " + e);
		e.printStackTrace(System.out);
	}

	// ---------------------------------------------------------------- activities

	boolean startActivities() {
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(app).getNextStartedActivityForResult()) != null) started.add(0, r);
		shadowOf(app).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult s : started) launch(s.intent, s.requestCode);
		return !started.isEmpty();
	}

	/** starts an activity the way Android would, over the current top one */
	@SuppressWarnings("unchecked")
	void launch(Intent intent, int requestCode) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		Class<? extends Activity> cls = null;
		if (cn != null) {
			try {
				cls = (Class<? extends Activity>) Class.forName(cn.getClassName(), true, app.getClassLoader());
			} catch (ClassNotFoundException e) {
				cls = null;
			} catch (LinkageError e) {
				crash("start of " + cn.getClassName(), e);
				return;
			}
		}
		Entry callerEntry = stack.isEmpty() ? null : stack.getLast();
		if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && cls == null) {
			// the phone's camera app: the user takes a photo and it comes back
			System.out.println("(the camera app takes a photo)");
			try {
				Intent photo = Hardware.takePhoto(intent);
				if (requestCode >= 0 && callerEntry != null) shadowOf(callerEntry.activity).callOnActivityResult(requestCode, Activity.RESULT_OK, photo);
			} catch (Exception e) {
				crash("camera app", e);
			}
			return;
		}
		if (Intent.ACTION_PICK.equals(intent.getAction()) && cls == null && cn != null) {
			// the phone's gallery app: the user picks its newest picture
			System.out.println("(the gallery app: the user picks " + Hardware.pictures.get(0).getName() + ")");
			Intent picked = new Intent().setData(android.net.Uri.fromFile(Hardware.pictures.get(0)));
			if (requestCode >= 0 && callerEntry != null) shadowOf(callerEntry.activity).callOnActivityResult(requestCode, Activity.RESULT_OK, picked);
			return;
		}
		if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
			answerPermissions();
			return;
		}
		if (cls == null) {
			System.out.println("(the phone opens no app for " + intent + ")");
			if (requestCode >= 0 && callerEntry != null) {
				shadowOf(callerEntry.activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			}
			return;
		}
		int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
		try {
			launchMode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
		} catch (Exception e) {
			// not in the manifest: a plain activity
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (Entry e : new ArrayList<Entry>(stack)) e.activity.finish();
			removeFinished();
			callerEntry = null;
		}
		Entry existing = null;
		for (Entry e : stack) {
			if (e.activity.getClass() == cls && !e.activity.isFinishing()) existing = e;
		}
		boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		boolean clearTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
				|| (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		if (existing != null && (clearTop || (singleTop && existing == stack.getLast()))) {
			for (Entry e : new ArrayList<Entry>(stack)) {
				if (stack.indexOf(e) > stack.indexOf(existing)) e.activity.finish();
			}
			removeFinished();
			if (singleTop || launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
				try {
					if (!existing.paused) existing.controller.pause();
					existing.controller.newIntent(intent);
					existing.controller.resume();
					existing.paused = false;
				} catch (RuntimeException e) {
					crash("onNewIntent of " + cls.getSimpleName(), e);
				}
				return;
			}
			existing.activity.finish();
			removeFinished();
			callerEntry = stack.isEmpty() ? null : stack.getLast();
		}
		if (callerEntry != null && !callerEntry.paused) {
			callerEntry.controller.pause();
			callerEntry.paused = true;
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = requestCode;
		e.caller = callerEntry;
		try {
			e.controller = Robolectric.buildActivity(cls, intent);
			e.activity = e.controller.get();
			stack.add(e);
			e.controller.setup();
			if (e.activity instanceof TabActivity) showTab(e, null);
		} catch (RuntimeException | LinkageError ex) {
			crash("start of " + cls.getSimpleName(), ex);
			stack.remove(e);
			if (callerEntry != null && callerEntry.paused && !stack.isEmpty() && stack.getLast() == callerEntry) {
				resume(callerEntry);
			}
			return;
		}
		if (callerEntry != null && !callerEntry.stopped) {
			try {
				callerEntry.controller.stop();
			} catch (RuntimeException ex) {
				crash("onStop of " + callerEntry.activity.getClass().getSimpleName(), ex);
			}
			callerEntry.stopped = true;
		}
	}

	void resume(Entry e) {
		try {
			if (e.stopped) e.controller.restart();
			e.controller.resume();
			e.stopped = false;
			e.paused = false;
		} catch (RuntimeException ex) {
			crash("resume of " + e.activity.getClass().getSimpleName(), ex);
		}
	}

	/** destroys the activities that called finish(), hands their results back and resumes the new top one */
	boolean removeFinished() {
		boolean changed = false;
		// a tab's activity that finishes finishes its TabActivity (Activity.finish with a parent)
		for (Entry e : stack) {
			for (ActivityController<? extends Activity> t : e.tabs.values()) {
				if (t.get().isFinishing() && !e.activity.isFinishing()) e.activity.finish();
			}
		}
		for (Entry e : new ArrayList<Entry>(stack)) {
			if (!e.activity.isFinishing() && !e.activity.isDestroyed()) continue;
			changed = true;
			boolean wasTop = e == stack.getLast();
			try {
				if (!e.paused) e.controller.pause();
				if (!e.stopped) e.controller.stop();
				for (ActivityController<? extends Activity> t : e.tabs.values()) {
					if (!t.get().isDestroyed()) t.pause().stop().destroy();
				}
				if (!e.activity.isDestroyed()) e.controller.destroy();
			} catch (RuntimeException ex) {
				crash("end of " + e.activity.getClass().getSimpleName(), ex);
			}
			stack.remove(e);
			if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
				ShadowActivity s = shadowOf(e.activity);
				try {
					shadowOf(e.caller.activity).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
				} catch (RuntimeException ex) {
					crash("onActivityResult of " + e.caller.activity.getClass().getSimpleName(), ex);
				}
			}
			if (wasTop && !stack.isEmpty()) resume(stack.getLast());
		}
		return changed;
	}

	// ---------------------------------------------------------------- services

	@SuppressWarnings("unchecked")
	boolean startServices() {
		boolean changed = false;
		Intent si;
		while ((si = shadowOf(app).getNextStartedService()) != null) {
			changed = true;
			ComponentName cn = si.getComponent();
			if (cn == null) {
				ResolveInfo ri = app.getPackageManager().resolveService(si, 0);
				if (ri != null && ri.serviceInfo != null) cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
			}
			if (cn == null) continue;
			try {
				ServiceController<? extends Service> c = services.get(cn.getClassName());
				if (c == null) {
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName(), true,
							app.getClassLoader());
					c = Robolectric.buildService(cls, si).create();
					services.put(cn.getClassName(), c);
				}
				c.get().onStartCommand(si, 0, ++startId);
			} catch (Exception e) {
				crash("service " + cn.getClassName(), e);
			}
		}
		while ((si = shadowOf(app).getNextStoppedService()) != null) {
			if (si.getComponent() == null) continue;
			ServiceController<? extends Service> c = services.remove(si.getComponent().getClassName());
			if (c != null) {
				changed = true;
				try {
					c.destroy();
				} catch (RuntimeException e) {
					crash("service " + si.getComponent().getClassName(), e);
				}
			}
		}
		return changed;
	}

	// ---------------------------------------------------------------- the screen

	/** the windows on the screen, bottom first: the top activity's, then dialogs and pop-ups */
	List<View> windows() {
		List<View> out = new ArrayList<View>();
		Activity top = top();
		List<View> decors = new ArrayList<View>();
		for (Entry e : stack) {
			if (e.activity.getWindow() != null) decors.add(e.activity.getWindow().peekDecorView());
		}
		for (Entry e : stack) {
			for (ActivityController<? extends Activity> t : e.tabs.values()) {
				if (t.get().getWindow() != null) decors.add(t.get().getWindow().peekDecorView());
			}
		}
		if (top != null && top.getWindow() != null && top.getWindow().peekDecorView() != null) {
			out.add(top.getWindow().peekDecorView());
		}
		Activity tab = tabShown();
		if (tab != null && tab.getWindow() != null && tab.getWindow().peekDecorView() != null) {
			out.add(tab.getWindow().peekDecorView());
		}
		for (View v : rootViews()) {
			// a dialog or pop-up of an activity that has finished went with it
			Activity owner = owner(v.getContext());
			if (owner != null && (owner.isFinishing() || owner.isDestroyed())) continue;
			if (!decors.contains(v) && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) out.add(v);
		}
		return out;
	}

	/** the activity a window's context belongs to, or null */
	static Activity owner(Context c) {
		while (c instanceof android.content.ContextWrapper) {
			if (c instanceof Activity) return (Activity) c;
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	// ---------------------------------------------------------------- tabs (what LocalActivityManager does)

	/** the tab activity shown inside the top TabActivity, or null */
	Activity tabShown() {
		Entry e = stack.isEmpty() ? null : stack.getLast();
		if (e == null || e.tab == null || !e.tabs.containsKey(e.tab)) return null;
		return e.tabs.get(e.tab).get();
	}

	/** the top TabActivity's tabs: tag -> label, in order */
	@SuppressWarnings("unchecked")
	Map<String, String> tabLabels() {
		Map<String, String> out = new java.util.LinkedHashMap<String, String>();
		Activity top = top();
		if (!(top instanceof TabActivity)) return out;
		ShadowTabHost host = shadowOf(((TabActivity) top).getTabHost());
		try {
			java.lang.reflect.Field f = ShadowTabHost.class.getDeclaredField("tabSpecs");
			f.setAccessible(true);
			for (TabHost.TabSpec spec : (List<TabHost.TabSpec>) f.get(host)) {
				ShadowTabHost.ShadowTabSpec ss = shadowOf(spec);
				out.put(spec.getTag(), ss.getIndicatorLabel() != null ? ss.getIndicatorLabel() : spec.getTag());
			}
		} catch (Exception ex) {
			// no tabs to show
		}
		return out;
	}

	/** a tap on a tab's label (or tag) of the top TabActivity: that tab's activity is shown */
	boolean tapTab(String label) {
		Entry e = stack.isEmpty() ? null : stack.getLast();
		if (e == null || !(e.activity instanceof TabActivity)) return false;
		for (Map.Entry<String, String> t : tabLabels().entrySet()) {
			if (t.getValue().equals(label) || t.getKey().equals(label)) {
				((TabActivity) e.activity).getTabHost().setCurrentTabByTag(t.getKey());
				showTab(e, t.getKey());
				return true;
			}
		}
		return false;
	}

	/** starts (or resumes) a tab's activity inside its TabActivity, with the TabActivity as its parent */
	void showTab(Entry e, String tag) {
		TabHost host = ((TabActivity) e.activity).getTabHost();
		TabHost.TabSpec spec = tag == null ? shadowOf(host).getCurrentTabSpec() : shadowOf(host).getSpecByTag(tag);
		if (spec == null || shadowOf(spec).getContentAsIntent() == null) return;
		tag = spec.getTag();
		if (tag.equals(e.tab)) return;
		try {
			if (e.tab != null && e.tabs.containsKey(e.tab)) e.tabs.get(e.tab).pause();
			ActivityController<? extends Activity> c = e.tabs.get(tag);
			if (c == null) {
				Intent intent = shadowOf(spec).getContentAsIntent();
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName(), true, app.getClassLoader())
						.asSubclass(Activity.class);
				c = Robolectric.buildActivity(cls, intent);
				c.setup();
				java.lang.reflect.Field parent = Activity.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				parent.set(c.get(), e.activity);
				e.tabs.put(tag, c);
			} else {
				c.resume();
			}
			e.tab = tag;
		} catch (Exception | LinkageError ex) {
			crash("tab " + tag, ex);
		}
	}

	/** every window's root view, in the order they were added (WindowManagerGlobal's list; its accessor varies by SDK) */
	@SuppressWarnings("unchecked")
	static List<View> rootViews() {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		try {
			return (List<View>) WindowManagerGlobal.class.getMethod("getWindowViews").invoke(g);
		} catch (Exception e) {
			try {
				java.lang.reflect.Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
				f.setAccessible(true);
				synchronized (g) {
					return new ArrayList<View>((List<View>) f.get(g));
				}
			} catch (Exception e2) {
				return new ArrayList<View>();
			}
		}
	}

	/** the visible views with a text or an id of note, numbered */
	List<Item> read() {
		items = new ArrayList<Item>();
		List<View> windows = windows();
		Activity tab = tabShown();
		for (View w : windows) {
			if (w != windows.get(0)) {
				Item sep = new Item();
				sep.line = tab != null && w == tab.getWindow().peekDecorView()
						? "  --- tab " + tab.getClass().getSimpleName() + " ---"
						: "  --- " + w.getClass().getSimpleName() + " window ---";
				items.add(sep);
			}
			collect(w);
		}
		Map<String, String> labels = tabLabels();
		if (!labels.isEmpty()) {
			Item line = new Item();
			line.line = "  tabs (tap a label): " + String.join(" | ", labels.values());
			items.add(line);
		}
		List<String> hidden = new ArrayList<String>();
		for (View w : windows) unreachable(w, new Rect(0, 0, w.getWidth(), w.getHeight()), false, hidden);
		if (!hidden.isEmpty()) {
			Item line = new Item();
			line.line = "  not to be seen (VISIBLE, but no size or out of the window with nothing to scroll it in): " + String.join(", ", hidden);
			items.add(line);
		}
		return items;
	}

	/** the app's views with an id that show but can't be seen: no size, or outside the window and no scrolling parent */
	private void unreachable(View v, Rect window, boolean scrolled, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = idName(v);
		if (id != null && !"android".equals(v.getResources().getResourcePackageName(v.getId())) && !empty(v)) {
			// where the layout put it (an animation's translation aside)
			int[] at = {v.getLeft(), v.getTop()};
			for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
				at[0] += ((View) p).getLeft() - ((View) p).getScrollX();
				at[1] += ((View) p).getTop() - ((View) p).getScrollY();
			}
			Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				out.add("[" + id + "] " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight());
				return;
			}
			if (!scrolled && !Rect.intersects(r, window)) {
				out.add("[" + id + "] " + v.getClass().getSimpleName() + " at " + at[0] + "," + at[1] + " (out of the window)");
				return;
			}
		}
		scrolled |= scrolls(v) || pager(v) || v.getClass().getSimpleName().contains("Drawer");
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) unreachable(g.getChildAt(i), window, scrolled, out);
		}
	}

	/** a view that can bring its content in: a list, a scroll view */
	private static boolean scrolls(View v) {
		return v instanceof AdapterView || v instanceof android.widget.ScrollView || v instanceof android.widget.HorizontalScrollView
				|| v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)
				|| v.getClass().getSimpleName().contains("RecyclerView") || v.getClass().getSimpleName().contains("ScrollView");
	}

	/** nothing to show yet: an empty label, a picture not loaded, an empty container */
	private static boolean empty(View v) {
		if (v instanceof EditText || v.isClickable()) return false;
		if (v instanceof TextView) return ((TextView) v).getText().length() == 0;
		if (v instanceof android.widget.ImageView) return ((android.widget.ImageView) v).getDrawable() == null && v.getBackground() == null;
		return v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0;
	}

	private void collect(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if ((v.getWidth() > 0 || v.getHeight() > 0) && !v.getGlobalVisibleRect(new Rect())) return;
		String line = describe(v);
		if (line != null) {
			Item it = new Item();
			it.view = v;
			it.line = line;
			items.add(it);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i));
		}
	}

	static String idName(View v) {
		if (v.getId() == View.NO_ID) return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private String describe(View v) {
		String id = idName(v);
		boolean clickable = v.isClickable() || v.getParent() instanceof AdapterView || touched(v);
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText() == null ? "" : t.getText().toString().replace('\n', ' ');
			if (t.getTransformationMethod() instanceof PasswordTransformationMethod) text = text.replaceAll(".", "*");
			String hint = t.getHint() == null ? "" : t.getHint().toString();
			boolean edit = v instanceof EditText;
			if (text.length() == 0 && hint.length() == 0 && !edit && !(clickable && id != null)) return null;
			if (id != null) b.append('[').append(id).append("] ");
			b.append(v.getClass().getSimpleName()).append(' ');
			if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
			b.append('"').append(text).append('"');
			if (hint.length() > 0 && (edit || text.length() == 0)) b.append(" (hint: ").append(hint).append(')');
		} else if (v instanceof android.widget.RatingBar) {
			// the stars a rating bar shows (type ID N sets them, as a finger on the N-th star)
			android.widget.RatingBar r = (android.widget.RatingBar) v;
			if (id != null) b.append('[').append(id).append("] ");
			return b.append("RatingBar ").append(r.getRating()).append('/').append(r.getNumStars()).append(" stars").toString();
		} else if (v instanceof android.webkit.WebView) {
			// a page (no JavaScript runs here): the address it was loaded from
			b.append("WebView ").append(((android.webkit.WebView) v).getUrl());
			return b.toString();
		} else if (v instanceof android.widget.AbsSeekBar) {
			// a slider: its value, set with type ID N (the finger drags the thumb there)
			if (id != null) b.append('[').append(id).append("] ");
			b.append(v.getClass().getSimpleName()).append(' ').append(((android.widget.AbsSeekBar) v).getProgress()).append('/').append(((android.widget.AbsSeekBar) v).getMax());
			return b.toString() + " (type " + (id == null ? "#N" : id) + " VALUE)";
		} else if (pager(v)) {
			if (id != null) b.append('[').append(id).append("] ");
			b.append(v.getClass().getSimpleName());
			try {
				Object adapter = v.getClass().getMethod("getAdapter").invoke(v);
				int count = adapter == null ? 0 : (Integer) adapter.getClass().getMethod("getCount").invoke(adapter);
				int cur = (Integer) v.getClass().getMethod("getCurrentItem").invoke(v);
				b.append(" page ").append(cur + 1).append('/').append(count).append(" (swipe left/right)");
			} catch (Exception e) {
				b.append(" (swipe left/right)");
			}
			return b.toString();
		} else if (clickable && (id != null || v.getContentDescription() != null)) {
			if (id != null) b.append('[').append(id).append("] ");
			b.append(v.getClass().getSimpleName());
			if (v.getContentDescription() != null) b.append(" \"").append(v.getContentDescription()).append('"');
			// the picture code (CodeUtils' bitmap) as a person reads it off the screen
			if ("image_code".equals(id)) b.append(" picture: ").append(com.calvetro.lib_tools.CodeUtils.getInstance(v.getContext()).getCode());
		} else if (clickable && texts(v).length() == 0) {
			// tappable with nothing to read on it (a picture, an image grid's add cell): its number
			b.append(v.getClass().getSimpleName());
		} else {
			return null;
		}
		if (clickable) b.append(" *");
		return b.toString();
	}

	private final java.util.Set<Integer> notificationsSeen = new java.util.HashSet<Integer>();

	/** the notifications posted since the last call, as the status bar shows them */
	List<String> notifications() {
		List<String> out = new ArrayList<String>();
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
			int key = System.identityHashCode(n.getNotification());
			if (!notificationsSeen.add(key)) continue;
			android.os.Bundle e = n.getNotification().extras;
			CharSequence title = e == null ? null : e.getCharSequence(android.app.Notification.EXTRA_TITLE);
			CharSequence text = e == null ? null : e.getCharSequence(android.app.Notification.EXTRA_TEXT);
			CharSequence ticker = n.getNotification().tickerText;
			out.add((title != null ? title : "") + (text != null ? " \u2014 " + text : "") + (title == null && text == null && ticker != null ? ticker : ""));
		}
		return out;
	}

	/** a tap on the newest notification in the status bar: its content intent is sent (and it goes, if it cancels itself) */
	boolean tapNotification() {
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		android.service.notification.StatusBarNotification latest = null;
		for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
			if (latest == null || n.getNotification().when >= latest.getNotification().when) latest = n;
		}
		if (latest == null) return false;
		android.app.Notification n = latest.getNotification();
		if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(latest.getTag(), latest.getId());
		if (n.contentIntent == null) return true;
		try {
			n.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			System.out.println("(the notification's intent was cancelled)");
		}
		return true;
	}

	/** new toasts since the last call */
	List<String> toasts() {
		List<String> out = new ArrayList<String>();
		int n = ShadowToast.shownToastCount();
		if (n > toastsSeen) {
			toastsSeen = n;
			String text = ShadowToast.getTextOfLatestToast();
			Toast t = ShadowToast.getLatestToast();
			if (text == null && t != null && t.getView() != null) text = texts(t.getView());
			out.add(text);
		}
		return out;
	}

	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String s = texts(g.getChildAt(i));
				if (s.length() > 0) b.append(b.length() > 0 ? " " : "").append(s);
			}
		}
		return b.toString();
	}

	/** the view a user means: "#n" from the last screen, an id name, or a text (exact first, then a part) */
	View find(String target, boolean editOnly) {
		if (target.startsWith("#")) {
			try {
				int n = Integer.parseInt(target.substring(1));
				if (n >= 1 && n <= items.size() && items.get(n - 1).view != null) return items.get(n - 1).view;
			} catch (NumberFormatException e) {
				// not a number: a text
			}
		}
		read();
		String id = target.startsWith("@+id/") ? target.substring(5) : target.startsWith("@id/") ? target.substring(4) : target;
		for (int pass = 0; pass < 4; pass++) {
			// topmost window first: the last items
			for (int i = items.size() - 1; i >= 0; i--) {
				View v = items.get(i).view;
				if (v == null || (editOnly && !(v instanceof EditText))) continue;
				String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
				String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
				if (pass == 0 && id.equals(idName(v))) return v;
				if (pass == 1 && (target.equals(text) || target.equals(String.valueOf(v.getContentDescription())))) return v;
				if (pass == 2 && target.equals(hint)) return v;
				if (pass == 3 && (text.contains(target) || hint.contains(target))) return v;
			}
		}
		return null;
	}

	/**
	 * A finger swipe: left/right turns a pager's page (left = the next page); up/down drags a list or scrolling view
	 * by about a screen's height (up = further down the content). The finger goes on the view named by target (an id,
	 * a text or #N: the pager or scrolling view it lies in), else on the first pager or scrolling view of the topmost window.
	 */
	boolean swipe(String direction, String target) {
		boolean across = direction.equals("left") || direction.equals("right");
		View v = null;
		if (target.length() > 0) {
			for (View x = find(target, false); x != null && v == null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
				if (across ? pager(x) : x instanceof android.widget.AbsListView || x.canScrollVertically(1) || x.canScrollVertically(-1)) v = x;
			}
		} else {
			List<View> windows = windows();
			for (int i = windows.size() - 1; i >= 0 && v == null; i--) {
				// a list that can move that way first
				v = scrollable(windows.get(i), across, direction.equals("up") ? 1 : -1);
				if (v == null) v = scrollable(windows.get(i), across, 0);
			}
		}
		if (v == null) return false;
		if (across) {
			try {
				int cur = (Integer) v.getClass().getMethod("getCurrentItem").invoke(v);
				drag(v, direction.equals("left"));
				// a pager that ignored the finger still turns, as the user meant
				if ((Integer) v.getClass().getMethod("getCurrentItem").invoke(v) == cur) {
					Object adapter = v.getClass().getMethod("getAdapter").invoke(v);
					int count = (Integer) adapter.getClass().getMethod("getCount").invoke(adapter);
					int next = direction.equals("left") ? cur + 1 : cur - 1;
					if (next >= 0 && next < count) v.getClass().getMethod("setCurrentItem", int.class, boolean.class).invoke(v, next, false);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		// the finger goes down near the view's far edge and is drawn three quarters of the screen's height, held still
		// a moment (no fling), and lifted; the touch goes through the window to whatever lies under the finger
		int dy = v.getResources().getDisplayMetrics().heightPixels * 3 / 4 * (direction.equals("down") ? 1 : -1);
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		float x = r.exactCenterX(), from = dy < 0 ? r.bottom - r.height() / 10f : r.top + r.height() / 10f;
		View root = v.getRootView();
		String before = scrolled(root);
		long down = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 25; i++) {
			looper.idleFor(i <= 20 ? 12 : 25, TimeUnit.MILLISECONDS);
			long t = android.os.SystemClock.uptimeMillis();
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_MOVE, x, from + dy * Math.min(i, 20) / 20f, 0));
		}
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_UP, x, from + dy, 0));
		// a view that ignored the finger still scrolls, as the user meant
		if (scrolled(root).equals(before)) {
			if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(-dy);
			else v.scrollBy(0, -dy);
		}
		return true;
	}

	/** where every scrolling view in v stands (the first row shown and its top for a list) */
	private static String scrolled(View v) {
		StringBuilder b = new StringBuilder().append(v.getScrollX()).append(',').append(v.getScrollY()).append(';');
		if (v instanceof android.widget.AbsListView && ((ViewGroup) v).getChildCount() > 0) {
			b.append(((android.widget.AbsListView) v).getFirstVisiblePosition()).append(',').append(((ViewGroup) v).getChildAt(0).getTop()).append(';');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(scrolled(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** a finger drags a slider's thumb to value: the slider moves there and tells its listener, as a drag ends */
	void slide(android.widget.AbsSeekBar v, int value) {
		v.setPressed(true);
		v.setProgress(value);
		v.setPressed(false);
	}

	/** a finger drawn across the view, from 80 % of its width to 20 % (left) or back, in 10 moves over 200 ms */
	void drag(View v, boolean left) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		float from = at[0] + v.getWidth() * (left ? 0.8f : 0.2f);
		float to = at[0] + v.getWidth() * (left ? 0.2f : 0.8f);
		View root = v.getRootView();
		long down = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			looper.idleFor(20, TimeUnit.MILLISECONDS);
			long t = android.os.SystemClock.uptimeMillis();
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_UP, to, y, 0));
	}

	static boolean pager(View v) {
		for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getSimpleName().equals("ViewPager")) return true;
		}
		return false;
	}

	private View scrollable(View v, boolean pager, int dir) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if ((v.getWidth() > 0 || v.getHeight() > 0) && !v.getGlobalVisibleRect(new Rect())) return null;
		if (pager) {
			if (pager(v)) return v;
		} else if ((v instanceof android.widget.AbsListView || !(v instanceof TextView) && (v.canScrollVertically(1) || v.canScrollVertically(-1)))
				&& (dir == 0 || v.canScrollVertically(dir))) {
			// a text field scrolls its text, not the page
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// an open drawer lies over the content: the finger meets the drawer first
			boolean drawer = v instanceof android.support.v4.widget.DrawerLayout;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = scrollable(g.getChildAt(drawer ? g.getChildCount() - 1 - i : i), pager, dir);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** a finger held on the view: the nearest long-clickable one from it outwards, or the list row it is in */
	void press(View v) {
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			if (x.isLongClickable()) {
				x.performLongClick();
				return;
			}
			if (x.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, x, pos, list.getItemIdAtPosition(pos));
				} else {
					list.showContextMenuForChild(x);
				}
				return;
			}
		}
		v.performLongClick();
	}

	/** a finger on the view: the nearest clickable one from it outwards, or the list row it is in */
	void tap(View v) {
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			if (x.isClickable()) {
				x.performClick();
				return;
			}
			if (x.getParent() instanceof android.widget.Gallery) {
				// a tap on a gallery's item brings it to the middle (selects it), then clicks it
				android.widget.Gallery gallery = (android.widget.Gallery) x.getParent();
				int pos = gallery.getPositionForView(x);
				gallery.setSelection(pos, true);
				gallery.performItemClick(gallery.getSelectedView(), pos, gallery.getItemIdAtPosition(pos));
				return;
			}
			if (x.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (touched(x)) {
				// a view that reads the finger itself (a video that shows its controls when touched): down and up on it
				long down = android.os.SystemClock.uptimeMillis();
				float cx = x.getWidth() / 2f, cy = x.getHeight() / 2f;
				x.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, cx, cy, 0));
				x.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, cx, cy, 0));
				return;
			}
		}
		v.performClick();
	}

	/** the view has its own touch listener (View.setOnTouchListener) */
	static boolean touched(View v) {
		try {
			java.lang.reflect.Field f = View.class.getDeclaredField("mListenerInfo");
			f.setAccessible(true);
			Object info = f.get(v);
			if (info == null) return false;
			java.lang.reflect.Field t = info.getClass().getDeclaredField("mOnTouchListener");
			t.setAccessible(true);
			return t.get(info) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
