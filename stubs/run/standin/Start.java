/*
 * The start command (README "Start"), not a stand-in for outside code: launches the app under
 * Robolectric and then plays the Unity engine's and the player's part, one line of standard input
 * at a time. Run by ./start through main(); not named *Test, so the test run leaves it out.
 */
package standin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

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
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			int toasts = ShadowToast.shownToastCount();
			try {
				command(game, line.trim());
			} catch (Exception e) {
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			Harness.idle();
			if (ShadowToast.shownToastCount() > toasts) { // the message the app showed last
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/**
	 * One line: "show", "type <id> <text>", "tap <id> [n]" (the n-th such view, e.g. in a list), "ball" (tap the float ball), "agent <text>" (the customer-service agent
	 * answers the latest chat), "rate" (the agent asks for a rating), "sms" (the last welvitor SMS code, as the phone shows it),
	 * "bee <phone>" (the Bee app opens the game signed in with that phone),
	 * "alipay h5|app" (how the welvitor billing stand-in answers Alipay orders, see README), or "<Method> [text]", a public
	 * method of the game activity called with the rest of the line (or with nothing), as Unity calls it.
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
		} else if (words[0].equals("sms")) {
			System.out.println("sms: " + WelvitorRoutes.lastSms);
		} else if (words[0].equals("bee")) { // the Bee app opens the running game: the new intent with the phone and a Bee token for it
			Harness.newIntent(new android.content.Intent(game, game.getClass()).putExtra("phone", words[1]).putExtra("game_token", WelvitorRoutes.beeToken(words[1])));
		} else if (words[0].equals("show")) {
			View root = Harness.topRoot();
			System.out.print(Harness.describe(root));
			System.out.println("screenshot: " + Harness.screenshot(root, "show-" + (++shots)));
		} else if (words[0].equals("type") || words[0].equals("tap")) {
			View view = words.length < 2 ? null : words[0].equals("tap") && words.length > 2
					? Harness.find(Harness.topRoot(), words[1], Integer.parseInt(words[2])) : Harness.find(Harness.topRoot(), words[1]);
			if (view == null || !view.isShown()) {
				System.out.println("no view " + (words.length > 1 ? words[1] : ""));
			} else if (words[0].equals("type")) {
				((TextView) view).setText(words.length > 2 ? words[2] : "");
			} else if (!view.isEnabled() || !(view.performClick() || view instanceof android.widget.Checkable || touch(view))) {
				System.out.println("not clickable: " + words[1]);
			}
		} else {
			String arg = line.indexOf(' ') < 0 ? null : line.substring(line.indexOf(' ') + 1);
			for (Method m : game.getClass().getMethods()) {
				if (m.getName().equals(words[0]) && m.getParameterCount() == (arg == null ? 0 : 1)
						&& (arg == null || m.getParameterTypes()[0] == String.class)) {
					Object back = arg == null ? m.invoke(game) : m.invoke(game, arg);
					if (m.getReturnType() != void.class) {
						System.out.println("returns: " + back);
					}
					return;
				}
			}
			System.out.println("no method " + words[0]);
		}
	}

	/** A finger's tap in the middle of a view that takes touches, not clicks (the saved-accounts list). */
	private static boolean touch(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 3f;
		float y = view.getHeight() / 2f;
		boolean down = view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		return view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0)) || down;
	}
}
