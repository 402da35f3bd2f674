/*
 * Drives the game on the Quick channel under Robolectric. Each test launches the game after
 * switching in the Quick plugins, sends start-command lines and taps views by resource-id name in
 * the top window. It then checks the JSON messages Unity received and the requests the server
 * routes recorded. Codes seen here: 1 after launch, 3 for a login, 4 for a failed one, 7 for
 * logout, 9 for a paid order and 10 for an unpaid one.
 */
package com.mw.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.constants.ApiUrl;
import com.cy.yyjia.sdk.constants.SdkConfig;
import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.data.UserStore;
import com.quicksdk.apiadapter.chaogeyouxi.UserAdapter;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Harness;
import standin.QuickStart;
import standin.Start;
import standin.YyjiaRoutes;

/** The game's jobs on the QuickSDK channel (chaogeyouxi over the yyjia SDK), as ./start runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuickProxyApplication.class)
public class QuickChannelTest {
	/**
	 * Price 6 reaches the pay screen as the amount 6.0; ProductId is left empty.
	 */
	private static final String PAY = "{\"Extension\":\"ext\",\"Price\":\"6\",\"ProductId\":\"\",\"ProductName\":\"60钻石\","
			+ "\"ProductDesc\":\"d\",\"RoleId\":\"r1\",\"RoleLevel\":\"5\",\"RoleName\":\"小明\",\"ServerId\":\"s1\","
			+ "\"ServerName\":\"一服\",\"VipLevel\":\"0\",\"CpBill\":\"cp-1\"}";
	private static final String ROLE = "{\"RoleId\":\"r9\",\"RoleName\":\"剑客\",\"RoleLevel\":\"1\",\"ServerId\":\"s2\","
			+ "\"ServerName\":\"二服\",\"VipLevel\":\"0\"}";
	/**
	 * Static so it keeps counting across the per-test instances JUnit creates, giving each test
	 * its own third-party uid such as wx-1, wx-2.
	 */
	private static int users;

	private final Harness.UnityLog unity = new Harness.UnityLog();
	private Activity game;

	@Before
	public void quickChannel() throws Exception {
		// Each test starts with unpaid billing, so payments fail until a test turns it on.
		YyjiaRoutes.setPaid(false);
		UnityPlayer.listeners.add(unity);
		QuickStart.useQuickPlugins();
		game = Harness.launch();
	}

	@After
	public void unhook() {
		// Unhooks the log so later tests do not write into this instance's list, and restores
		// unpaid billing.
		UnityPlayer.listeners.remove(unity);
		YyjiaRoutes.setPaid(false);
	}

	/** Runs one start-command line; returns Unity's last message since, or null. */
	private JSONObject call(String line) throws Exception {
		// Cleared first, so the result reflects only this line; null when the command sent Unity
		// nothing.
		unity.clear();
		Start.command(game, line);
		Harness.idle();
		return unity.isEmpty() ? null : unity.get(unity.size() - 1);
	}

	private static View view(String idName) {
		return Harness.find(Harness.topRoot(), idName);
	}

	/** Login through the third-party sign-in stand-in up to the sub-account list. */
	private void signInToSubAccounts(String thirdUid) throws Exception {
		call("Login");
		call("tap btn_third");
		call("type text1 " + thirdUid);
		call("tap button1");
		assertNotNull(view("lv_subsidiary"));
	}

	@Test
	public void startLoginWithRenamedSubAccountRoleAndLogout() throws Exception {
		// The launch itself already sent Unity code 1.
		assertEquals(1, unity.get(0).getInt("code"));
		signInToSubAccounts("wx-" + ++users);
		call("tap tv_modify");
		call("type et_name 战士号");
		call("tap btn_confirm");
		assertEquals("战士号", ((android.widget.TextView) view("tv_name")).getText().toString());

		JSONObject login = call("tap tv_enter");
		assertEquals(3, login.getInt("code"));
		String subAccount = com.cy.yyjia.sdk.center.SdkManager.getInstance().getUid();
		// The entered sub-account's uid is the stored account uid with 01 appended, e.g. uid 123
		// gives 12301.
		assertEquals(UserStore.getUid(game) + "01", subAccount);

		// Server records are appended, so the count taken before points at the role this command
		// adds.
		int before = YyjiaRoutes.roles.size();
		call("CreateRole " + ROLE);
		Map<String, String> role = YyjiaRoutes.roles.get(before);
		assertEquals(subAccount, role.get("uid"));
		assertEquals("r9", role.get("role_id"));
		assertEquals("剑客", role.get("role_name"));
		assertEquals("s2", role.get("server_id"));

		assertEquals(7, call("LogOut").getInt("code"));
	}

	/** What the pay page (served to the WebView) asks of the JS bridge, done as its script would. */
	private JSONObject payPage() throws Exception {
		// Expects a Pay command to have opened the pay screen; its PayInfo extra carries the order
		// data the page would send.
		Activity pay = Harness.top();
		assertTrue(pay instanceof SdkPayActivity);
		PayInfo info = (PayInfo) pay.getIntent().getSerializableExtra("PAY_INFO");
		assertEquals("6.0", info.getAmount());
		HttpURLConnection c = (HttpURLConnection) new URL(ApiUrl.PAY).openConnection();
		c.setDoOutput(true);
		// The auth cookie and the parameters built by HttpApi make the same request the WebView
		// would load.
		c.setRequestProperty("Cookie", "auth=" + UserStore.getAuth(pay));
		try (OutputStream out = c.getOutputStream()) {
			out.write(HttpApi.buildPayParams(pay, SdkConfig.appId, UserStore.getToken(pay), "0", info.getOrderId(), info.getAmount(),
					info.getProductName(), info.getProductDesc(), info.getServerId(), info.getRoleId(), info.getExtra()).getBytes());
		}
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(page);
		}
		// Takes the first SDK.name(args) call in the returned page. For SDK.m('a','b') the name is
		// m and the arguments are a and b, passed as strings with the quotes removed but any
		// spaces after commas kept.
		Matcher js = Pattern.compile("SDK\\.(\\w+)\\(([^)]*)\\)").matcher(page.toString("UTF-8"));
		assertTrue(page.toString("UTF-8"), js.find());
		String[] args = js.group(2).isEmpty() ? new String[0] : js.group(2).replace("'", "").split(",");
		View webView = ((com.tencent.smtt.sdk.WebView) view("web_view")).getView();
		Object bridge = shadowOf((android.webkit.WebView) webView).getJavascriptInterface("SDK");
		// Calls every public bridge method with that name and argument count; the bridge is the
		// object registered under SDK on the underlying Android WebView.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(js.group(1)) && m.getParameterCount() == args.length) {
				m.invoke(bridge, (Object[]) args);
			}
		}
		Harness.idle();
		// Answering the bridge must close the pay screen; the last Unity message is then the pay
		// result.
		assertTrue(pay.isDestroyed());
		return unity.get(unity.size() - 1);
	}

	@Test
	public void payIsUnpaidUnlessTheBillingStandInIsToldPaid() throws Exception {
		signInToSubAccounts("wx-" + ++users);
		call("tap tv_enter");
		call("Pay " + PAY);
		// With billing left unpaid the pay result is code 10.
		assertEquals(10, payPage().getInt("code"));

		YyjiaRoutes.setPaid(true);
		call("Pay " + PAY);
		assertEquals(9, payPage().getInt("code"));

		call("Pay " + PAY);
		// Leaving the pay screen with the back icon also reports code 10.
		assertEquals(10, call("tap iv_back").getInt("code"));
	}

	@Test
	public void exitAsksFirstAndCancelKeepsTheGame() throws Exception {
		call("exit");
		// The exit command opens a confirmation dialog; button2 is its negative button, and
		// pressing it keeps the game running.
		assertEquals("确定要退出游戏吗?", ((android.widget.TextView) view("message")).getText().toString());
		call("tap button2");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void cancelledSignInShowsTheLoginDialogAgainAndClosingItFailsLogin() throws Exception {
		call("Login");
		call("tap btn_third");
		// Cancelling the third-party sign-in brings the login dialog back instead of ending the
		// login.
		call("tap button2");
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertNotNull(view("btn_third"));
		// Closing the login dialog itself then sends Unity code 4.
		login.cancel();
		Harness.idle();
		assertEquals(4, unity.get(unity.size() - 1).getInt("code"));
	}

	@Test
	public void aSignInAnswerWithoutDataOrUidLeavesTheGameRunning() throws Exception {
		call("Login");
		call("tap btn_third");
		Harness.top().finish(); // the sign-in app closed without an answer
		Harness.idle();
		assertNotNull(view("btn_third"));
		call("tap btn_third");
		Activity signIn = Harness.top();
		// An OK result carrying only the action extra, with no data or uid, must end with the game
		// on top.
		signIn.setResult(Activity.RESULT_OK, new Intent().putExtra("action", "onComplete"));
		signIn.finish();
		Harness.idle();
		assertEquals(game, Harness.top());
	}

	@Test
	public void aSwitchedAccountIsReplayedOnceThenTheLoginShows() throws Exception {
		// Reports an account switch before any login; the next Login replays it, so no login
		// dialog appears, and the one after shows the dialog again.
		UserAdapter.getInstance().switchAccountSuccessed(game, "u9", "剑客", "t9");
		Harness.idle();
		call("Login");
		assertNull(view("btn_third"));
		call("Login");
		assertNotNull(view("btn_third"));
	}

	@Test
	public void aPermissionRefusedForGoodIsNotAskedAgain() throws Exception {
		String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// The app now refuses both permissions, and a denied result arrives for request code 2; no
		// new request may follow.
		shadowOf(game.getApplication()).denyPermissions(permissions);
		game.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		Harness.idle();
		assertNull(shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void savedAccountsSignInWithTheirPasswordAndCanBeRemoved() throws Exception {
		String third = "wx-" + ++users;
		signInToSubAccounts(third);
		call("tap tv_enter");
		call("LogOut");
		call("Login");
		assertEquals("+86", ((android.widget.TextView) view("tv_name")).getText().toString());
		ListView accounts = (ListView) view("lv_account");
		// The last list entry is the other-account row, so the saved accounts are the entries
		// before it.
		int saved = accounts.getCount() - 1;
		assertEquals("使用其他账号", accounts.getAdapter().getItem(saved));
		int mine = 0;
		// Finds this test's account among those saved by earlier tests; selecting it fills the
		// password field with the saved value, which here equals the third-party uid.
		while (!accounts.getAdapter().getItem(mine).equals(third)) {
			mine++;
		}
		accounts.performItemClick(null, mine, mine);
		EditText password = (EditText) view("et_password");
		assertEquals(third, password.getText().toString());

		// the clear icon of ClearEditText empties the field
		password.layout(0, 0, 400, 60);
		long now = SystemClock.uptimeMillis();
		// With the field laid out 400 by 60, an up event at x = 400 - paddingRight - 5 and y = 30
		// lands 5 px inside the right padding, on the clear icon.
		password.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400 - password.getPaddingRight() - 5, 30, 0));
		assertEquals("", password.getText().toString());
		call("type et_password wrong");
		// A wrong password shows the error toast and keeps the login form on screen.
		call("tap btn_login");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(view("btn_login"));

		// Selecting the account again restores its saved password, so this login succeeds and
		// entering gives code 3.
		accounts.performItemClick(null, mine, mine);
		call("tap btn_login");
		assertEquals(3, call("tap tv_enter").getInt("code"));

		call("LogOut");
		call("Login");
		accounts = (ListView) view("lv_account");
		// Builds the row for this account and taps its delete icon; the list, looked up again,
		// holds one saved account fewer.
		View row = accounts.getAdapter().getView(mine, null, accounts);
		Harness.find(row, "iv_delete").performClick();
		accounts = (ListView) view("lv_account");
		assertEquals(saved - 1, accounts.getCount() - 1);
	}
}
