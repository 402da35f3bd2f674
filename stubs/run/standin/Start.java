/*
 * The start command (README "Start"), not a stand-in for outside code: launches the app under
 * Robolectric and then plays the Unity engine's and the player's part, one line of standard input
 * at a time. Run by ./start through main(); not named *Test, so the test run leaves it out.
 */
package standin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class Start {
	private static int shots;

	public static void main(String[] args) {
		Result result = new JUnitCore().run("quick".equals(System.getenv("CHANNEL")) ? QuickStart.class : Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		UnityPlayer.listeners.add((gameObject, method, message) -> System.out.println("unity: " + message));
		Activity game = Harness.launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			int toasts = ShadowToast.shownToastCount();
			ClipData clip = clipboard.getPrimaryClip();
			try {
				command(game, line.trim());
			} catch (Exception e) {
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			Harness.idle();
			if (ShadowToast.shownToastCount() > toasts) { // the message the app showed last
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip() != clip) { // the text the app copied
				System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
			}
		}
	}

	/**
	 * One line: "show", "type <id> <text>", "tap <id> [n] [right]" (the n-th such view, e.g. in a list; "right": a touch at
	 * its right end; a view without that id name is found by its text), "ball" (tap the float ball), "agent <text>" (the customer-service agent
	 * answers the latest chat), "rate" (the agent asks for a rating), "sms" (the last welvitor SMS code, as the phone shows it),
	 * "bee <phone>" (the Bee app opens the game signed in with that phone), "key <name>" (a key on the top window: back, volume_up),
	 * "alipay h5|app" (how the welvitor billing stand-in answers Alipay orders, see README), "pick <file>" (answers the
	 * system picker the app has open), or "[<class>.]<Method> [text]", a public method of the game activity (or of that
	 * class: static, else of a new instance) called with the game activity for a Context and the rest of the line for a
	 * String, as Unity calls it.
	 */
	public static void command(Activity game, String line) throws Exception {
		String[] words = line.split(" ", 3);
		if (words[0].equals("agent") || words[0].equals("rate")) {
			boolean sent = words[0].equals("rate") ? ChatRelay.rate() : ChatRelay.agent(line.substring(5).trim());
			System.out.println(sent ? "sent" : "no chat session");
			Thread.sleep(500);
		} else if (words[0].equals("ball")) {
			View ball = Harness.floatBall();
			System.out.println(ball == null ? "no float ball" : ball.performClick() ? "float ball tapped" : "not clickable: float ball");
		} else if (words[0].equals("alipay")) { // how Alipay orders are answered; nobody pays (only tests mark orders paid)
			WelvitorPayRoutes.aliType = "h5".equals(words[1]) ? "ali_h5" : "ali_app";
			System.out.println("ok");
		} else if (words[0].equals("key")) { // a key pressed and released on the top window
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1].toUpperCase());
			View root = Harness.topRoot();
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (words[0].equals("sms")) {
			System.out.println("sms: " + WelvitorRoutes.lastSms);
		} else if (words[0].equals("pick")) {
			System.out.println(Harness.pick(line.substring(4).trim()) ? "picked" : "no picker open");
		} else if (words[0].equals("bee")) { // the Bee app opens the running game: the new intent with the phone and a Bee token for it
			Harness.newIntent(new android.content.Intent(game, game.getClass()).putExtra("phone", words[1]).putExtra("game_token", WelvitorRoutes.beeToken(words[1])));
		} else if (words[0].equals("show")) {
			View root = Harness.topRoot();
			System.out.print(Harness.describe(root));
			System.out.println("screenshot: " + Harness.screenshot(root, "show-" + (++shots)));
		} else if (words[0].equals("type") || words[0].equals("tap")) {
			String more = words[0].equals("tap") && words.length > 2 ? words[2] : "";
			boolean right = more.matches("(\\d+ )?right");
			View view = words.length < 2 ? null : more.matches("\\d+.*")
					? Harness.find(Harness.topRoot(), words[1], Integer.parseInt(more.split(" ")[0])) : Harness.find(Harness.topRoot(), words[1]);
			view = view == null && words[0].equals("tap") && words.length > 1 ? Harness.withText(Harness.topRoot(), line.substring(4)) : view;
			if (view == null || !view.isShown()) {
				System.out.println("no view " + (words.length > 1 ? words[1] : ""));
			} else if (words[0].equals("type")) {
				((TextView) view).setText(words.length > 2 ? words[2] : "");
			} else if (!view.isEnabled() || !(right ? touch(view, true)
					: view.performClick() || view instanceof android.widget.Checkable || clickItem(view) || touch(view, false))) {
				System.out.println("not clickable: " + words[1]);
			}
		} else {
			String arg = line.indexOf(' ') < 0 ? null : line.substring(line.indexOf(' ') + 1);
			int dot = words[0].lastIndexOf('.');
			Class<?> type = dot < 0 ? game.getClass() : Class.forName(words[0].substring(0, dot));
			for (Method m : type.getMethods()) {
				Object[] args = arguments(m, game, arg);
				if (m.getName().equals(words[0].substring(dot + 1)) && args != null) {
					Object back = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : dot < 0 ? game : type.getConstructor().newInstance(), args);
					if (m.getReturnType() != void.class) {
						System.out.println("returns: " + shown(back));
					}
					return;
				}
			}
			System.out.println("no method " + words[0]);
		}
	}

	/** What Unity passes: the game activity for a Context, the text for the one String; null when the method takes other. */
	private static Object[] arguments(Method m, Activity game, String text) {
		Object[] args = new Object[m.getParameterCount()];
		int strings = 0;
		for (int i = 0; i < args.length; i++) {
			if (m.getParameterTypes()[i] == String.class) {
				args[i] = text;
				strings++;
			} else if (m.getParameterTypes()[i].isInstance(game)) {
				args[i] = game;
			} else {
				return null;
			}
		}
		return strings == (text == null ? 0 : 1) ? args : null;
	}

	/** What a call returned: a byte array as text, an object of the app's by its getters' values. */
	private static String shown(Object back) throws Exception {
		if (back instanceof byte[]) {
			return new String((byte[]) back, StandardCharsets.UTF_8);
		}
		if (back == null || back.getClass().getName().startsWith("java.")) {
			return String.valueOf(back);
		}
		Map<String, Object> values = new TreeMap<String, Object>();
		for (Method getter : back.getClass().getMethods()) {
			if (getter.getName().startsWith("get") && getter.getParameterCount() == 0 && getter.getDeclaringClass() != Object.class) {
				values.put(getter.getName().substring(3), getter.invoke(back));
			}
		}
		return back.getClass().getSimpleName() + values;
	}

	/** A finger on a row of a list or grid whose clicks the list itself handles. */
	private static boolean clickItem(View view) {
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				return position != AdapterView.INVALID_POSITION && list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** A finger's tap on a view that takes touches, not clicks: in its left part (the saved-accounts list), or at its right end (the row's delete icon). */
	private static boolean touch(View view, boolean right) {
		long now = android.os.SystemClock.uptimeMillis();
		float x = right ? view.getWidth() - view.getPaddingRight() - 1 : view.getWidth() / 3f;
		float y = view.getHeight() / 2f;
		boolean down = view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		return view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0)) || down;
	}
}
