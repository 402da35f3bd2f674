/*
 * Part of the start command, not a stand-in for outside code: the device's and the player's side of
 * running the app under Robolectric. It opens the activities the app starts, runs the main looper
 * until the app is idle, finds views by id name and draws a window into a PNG. Tests use it too.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

public class Harness {
	/** What the game sends to Unity, each message as JSON, while it is one of UnityPlayer.listeners. */
	public static class UnityLog extends ArrayList<JSONObject> implements UnityPlayer.Listener {
		@Override
		public void onMessage(String gameObject, String method, String message) {
			try {
				add(new JSONObject(message));
			} catch (Exception e) {
				throw new AssertionError(message);
			}
		}
	}

	/** The app's open activities, the top one last. */
	private static final LinkedList<ActivityController<? extends Activity>> activities = new LinkedList<ActivityController<? extends Activity>>();
	/** The intents the app started with startActivityForResult, until the activity finishes. */
	private static final List<Intent> forResult = new LinkedList<Intent>();

	/**
	 * Starts the stand-in server, grants the permissions the manifest asks for (as a player accepts
	 * them), opens the launcher activity, lets 3 s pass (the splash) and runs until idle. Returns the
	 * top activity then: the game activity.
	 */
	public static Activity launch() throws Exception {
		StandInServer.start();
		activities.clear();
		forResult.clear();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (permissions != null) {
			shadowOf(app).grantPermissions(permissions);
		}
		// a device with its SD card mounted, the public folders on it; the welvitor account store goes to
		// /data/data/<package> for targets above 28, which this machine lacks, so the app runs as targeting
		// 28 and the store lands in the app's own files folder, the test's own
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		app.getApplicationInfo().targetSdkVersion = 28;
		// the system answers bindService with the app's own services (the welvitor update download)
		ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
			Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), service.onBind(new Intent()));
		}
		if ("installed".equals(System.getProperty("bee"))) {
			installBee();
		}
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		idle();
		return top();
	}

	/** Installs the Bee sign-in app: the package com.market.bee, whose activity (the stand-in) answers VIEW bee://market.bee. */
	public static void installBee() {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName bee = new ComponentName("com.market.bee", "com.market.bee.BeeSignInActivity");
		packages.addActivityIfNotPresent(bee);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("bee");
		packages.addIntentFilterForActivity(bee, filter);
	}

	/** The system handing an open activity (a singleTask one, such as the game's) a new intent: onNewIntent while paused. */
	public static void newIntent(Intent intent) {
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get().getComponentName().equals(intent.getComponent())) {
				c.newIntent(intent);
			}
		}
	}

	/** The top activity the app has open. */
	public static Activity top() {
		return activities.getLast().get();
	}

	private static void open(Intent intent) throws Exception {
		ActivityController<? extends Activity> below = activities.peekLast();
		if (below != null) {
			below.pause();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		activities.add(Robolectric.buildActivity(type, intent).setup());
		if (below != null) {
			below.stop();
		}
	}

	/** Opens what the app started, closes what finished; true if anything changed. */
	private static boolean switchActivities() throws Exception {
		boolean changed = false;
		Intent next;
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
			if (started.requestCode >= 0) {
				forResult.add(started.intent);
			}
		}
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// an intent without a component (another app's VIEW) opens the activity the package manager resolves it to
			ResolveInfo resolved = next.getComponent() != null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
			if (next.getComponent() != null || resolved != null) {
				open(resolved == null ? next : new Intent(next).setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name));
				changed = true;
			}
		}
		for (ActivityController<? extends Activity> c : new LinkedList<ActivityController<? extends Activity>>(activities)) {
			if (c.get().isFinishing() && activities.size() > 1) {
				boolean wasTop = c == activities.getLast();
				int at = activities.indexOf(c);
				// started for a result (a request code): the result, RESULT_CANCELED unless set, goes back;
				// the request is the intent as started, without the component if it was resolved
				Intent opened = c.get().getIntent();
				Intent request = forResult.stream().filter(intent -> intent.filterEquals(opened)
						|| intent.getComponent() == null && intent.filterEquals(new Intent(opened).setComponent(null))).findFirst().orElse(null);
				if (at > 0 && request != null && forResult.remove(request)) {
					try {
						// the result for the activity below, if it started this one for a result
						shadowOf(activities.get(at - 1).get()).receiveResult(request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
					} catch (RuntimeException notForResult) {
						// started without startActivityForResult
					}
				}
				if (wasTop) {
					c.pause();
				}
				c.stop().destroy();
				activities.remove(c);
				if (wasTop) {
					activities.getLast().restart().resume();
				}
				changed = true;
			}
		}
		return changed;
	}

	/** True while another thread runs app or library code (a com.* frame), e.g. an HTTP call. */
	private static boolean workersRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() != Thread.currentThread() && e.getKey().getState() == Thread.State.RUNNABLE) {
				for (StackTraceElement frame : e.getValue()) {
					if (frame.getClassName().startsWith("com.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Answers the system picker (image or file) the app has open with that file, as a file: address; false if none is open. */
	public static boolean pick(String file) {
		for (Intent picker : forResult) {
			if (Intent.ACTION_PICK.equals(picker.getAction()) || Intent.ACTION_GET_CONTENT.equals(picker.getAction())) {
				forResult.remove(picker);
				shadowOf(top()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the main looper until the app is idle: no task due, no activity to open or close, no
	 * worker thread running and no stand-in request being answered, for four rounds of 50 ms in a
	 * row (at most about 15 s).
	 */
	public static void idle() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		StandInServer server = StandInServer.start();
		int quiet = 0;
		for (int round = 0; round < 300 && quiet < 4; round++) {
			boolean busy = !main.isIdle();
			main.idle();
			busy |= switchActivities() | server.inFlight() > 0 || workersRunning();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(50);
		}
		main.idle();
	}

	/** The root view of the top window: a drop-down list just opened, the newest showing dialog's, else the top activity's. */
	public static View topRoot() {
		String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		View newest = windows.length == 0 ? null : WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
		if (newest != null && newest.getLayoutParams() instanceof WindowManager.LayoutParams && newest.isShown()
				&& ((WindowManager.LayoutParams) newest.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
				&& ((WindowManager.LayoutParams) newest.getLayoutParams()).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
			return newest;
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			// the newest dialog still showing, unless an activity above its own hides it
			if (dialogs.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return top().getWindow().getDecorView();
	}

	/** The float ball: a window the app added that is a bare ImageView, or null. */
	public static View floatBall() {
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (view instanceof ImageView && view.isAttachedToWindow()) {
				return view;
			}
		}
		return null;
	}

	/** The view under root with that id name (the app's, else android's), or null. */
	public static View find(View root, String idName) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int id = root.getResources().getIdentifier(idName, "id", pkg);
		if (id == 0) {
			id = root.getResources().getIdentifier(idName, "id", "android");
		}
		return id == 0 ? null : root.findViewById(id);
	}

	/** The n-th (from 1) view under root with that id name, as in a list's rows, or null. */
	public static View find(View root, String idName, int n) {
		View first = find(root, idName);
		List<View> all = new LinkedList<View>();
		collect(root, view -> first != null && view.getId() == first.getId(), all);
		return n <= all.size() ? all.get(n - 1) : null;
	}

	/** The first shown view under root that shows that text, spaces around it aside (views made in code, without an id), or null. */
	public static View withText(View root, String text) {
		List<View> all = new LinkedList<View>();
		collect(root, view -> view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text), all);
		return all.isEmpty() ? null : all.get(0);
	}

	private static void collect(View view, Predicate<View> wanted, List<View> found) {
		if (wanted.test(view)) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), wanted, found);
		}
	}

	/** One line per shown view that has an id or a text: id name, class, text. */
	public static String describe(View root) {
		StringBuilder sb = new StringBuilder();
		describe(root, sb);
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (view.getId() > 0 || !text.isEmpty()) {
			String name = "-";
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				// a view without a named id
			}
			sb.append(name).append(" (").append(view.getClass().getSimpleName()).append(')');
			sb.append(text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"").append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Draws root into target/<name>.png (real pixels need @GraphicsMode(NATIVE)); returns the file. */
	public static File screenshot(View root, String name) throws Exception {
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			DisplayMetrics dm = root.getResources().getDisplayMetrics();
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
