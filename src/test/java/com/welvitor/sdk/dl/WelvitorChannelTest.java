/*
 * Drives the channel end to end under Robolectric. Each test launches the game activity through
 * Harness, sends Unity-style commands with Start.command, taps views looked up by their id names,
 * and reads the JSON messages the SDK passes to Unity from the UnityLog listener. Server-side
 * state lives in static WelvitorRoutes and PlatformRoutes fields, so standIn resets it before each
 * test and restore puts the notice and version back afterwards. The saved-accounts singleton is
 * cleared on both sides. Each interaction is followed by Harness.idle so the looper and the
 * requests it started run before assertions, and the call, tap and login helpers keep that order.
 */
package com.welvitor.sdk.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mw.sdk.MWSDK;
import com.unity3d.player.UnityPlayer;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.activity.CheckPermissionActivity;
import com.welvitor.sdk.activity.CheckUpdateActivity;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.utils.Preferences;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Harness;
import standin.PlatformRoutes;
import standin.Start;
import standin.WelvitorRoutes;

/** The welvitor channel's jobs, from Unity calls through the game activity, QumengSDK and QmSDK to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelvitorChannelTest {
	/**
	 * Role JSON as Unity sends it, where the single %s is RoleLevel: String.format(ROLE, "9")
	 * gives role r7 on server s1 at level 9, which the roles test reads back from both servers.
	 */
	private static final String ROLE = "{\"RoleId\":\"r7\",\"RoleName\":\"小明\",\"RoleLevel\":\"%s\",\"ServerId\":\"s1\",\"ServerName\":\"一服\",\"VipLevel\":\"0\"}";

	/**
	 * Holds every message the SDK sends to Unity while it is registered on UnityPlayer.listeners,
	 * in arrival order. unity.get(0) is the first message and last() is the newest.
	 */
	private final Harness.UnityLog unity = new Harness.UnityLog();
	/**
	 * The launched game activity, set by Harness.launch in a test or in loginDialog; Start.command
	 * sends its commands here.
	 */
	private Activity game;

	/** The saved-accounts store is a singleton over the first test's files: each test starts its own. */
	private static void newUserDao() throws Exception {
		// Nulling the static sInstance through reflection makes the next UserDao.getInstance build
		// a fresh store for this test's context.
		Field dao = UserDao.class.getDeclaredField("sInstance");
		dao.setAccessible(true);
		dao.set(null, null);
	}

	/**
	 * All shared static state is reset before the test touches the game. The empty notice lets
	 * Login go straight to the agreement, as loginDialog expects, unless a test sets one.
	 */
	@Before
	public void standIn() throws Exception {
		newUserDao();
		WelvitorRoutes.reset();
		WelvitorRoutes.notice = "";
		// Drops dialogs still tracked from an earlier test.
		MyBaseDialog.dialogList.clear();
		// Added here and removed in restore, so messages from another test never land in this log.
		UnityPlayer.listeners.add(unity);
	}

	@After
	public void restore() throws Exception {
		Harness.idle(); // requests the last step started finish in this test
		newUserDao();
		UnityPlayer.listeners.remove(unity);
		// Restores the defaults that tests here change. Version 1.0 is what lets a plain launch
		// show no update screen, while the update test sets 1.1 to get one.
		WelvitorRoutes.notice = "<p>欢迎来到游戏！</p>";
		WelvitorRoutes.latestVersion = "1.0";
	}

	/**
	 * Returns null when nothing reached Unity; the failed-login tests assert exactly that.
	 */
	private JSONObject last() {
		return unity.isEmpty() ? null : unity.get(unity.size() - 1);
	}

	/**
	 * The log is cleared first so the return is this command's last reply only: call("LogOut")
	 * gives {"code":7}. Idling lets the command and any request it started finish.
	 */
	private JSONObject call(String line) throws Exception {
		unity.clear();
		Start.command(game, line);
		Harness.idle();
		return last();
	}

	/**
	 * Searches the top window's view tree by id name and fails with that name when absent, so
	 * every tap and type also checks which screen is showing.
	 */
	private View view(String id) {
		View view = Harness.find(Harness.topRoot(), id);
		assertNotNull("no view " + id, view);
		return view;
	}

	/**
	 * performClick returns false when the view has no click listener, so the assertion catches a
	 * tap on a dead view. The idle then runs the work the click posted.
	 */
	private void tap(String id) throws Exception {
		assertTrue(id, view(id).performClick());
		Harness.idle();
	}

	/**
	 * No idle is needed: setText takes effect at once, and the following tap idles.
	 */
	private void type(String id, String text) {
		((TextView) view(id)).setText(text);
	}

	/**
	 * The SMS code the routes recorded for this mobile after a get-code tap.
	 */
	private String code(String mobile) {
		return WelvitorRoutes.codes.get(mobile);
	}

	/** Starts the game, asks Unity's Login and agrees to the agreement (asked on first use): the login dialog shows. */
	private void loginDialog() throws Exception {
		game = Harness.launch();
		call("Login");
		// On first use rlt_bind_ok is the agreement's confirm button; the phone-binding form later
		// reuses the same id.
		tap("rlt_bind_ok");
		// Asserts the login button exists, so the dialog is open before the caller types into it.
		view("rlt_login");
	}

	/**
	 * The log is cleared right before the tap, so the return is the login reply alone. It is null
	 * when nothing reached Unity, as with a wrong password or a pending phone or ID step.
	 */
	private JSONObject login(String account, String password) throws Exception {
		loginDialog();
		type("et_name", account);
		type("et_pwd", password);
		unity.clear();
		tap("rlt_login");
		return last();
	}

	@Test
	public void startThenLoginAfterTheNoticeAndAgreementReachesUnityAndSavesTheAccount() throws Exception {
		// A non-empty notice makes Login show it first, and btn_ok closes it before the agreement
		// appears.
		WelvitorRoutes.notice = "<p>停服维护公告</p>";
		game = Harness.launch();
		// Launching alone sends a first message with code 1, before any command.
		assertEquals(1, unity.get(0).getInt("code"));
		call("Login");
		tap("btn_ok");
		// the agreement page as the server sent it, read as UTF-8 text
		assertTrue(shadowOf((WebView) view("webview")).getLastLoadDataWithBaseURL().data.contains("用户协议"));
		tap("rlt_bind_ok");
		type("et_name", "player01");
		type("et_pwd", "123456");
		tap("rlt_login");

		JSONObject login = last();
		// Code 3 is the login message. Its userid and token must equal what MWSDK holds, so Unity
		// and the platform SDK share one session.
		assertEquals(3, login.getInt("code"));
		assertEquals(MWSDK.getInstance().getUToken().getOpen_id(), login.getString("userid"));
		assertEquals(MWSDK.getInstance().getUToken().getToken(), login.getString("token"));
		// player01 reports verifyStatus 1, whereas the account without phone or ID in a later test
		// reports 0.
		assertEquals("1", new JSONObject(login.getString("account")).getString("verifyStatus"));
		// A successful login saves the account and password in the local store as its first row.
		assertEquals("player01", UserDao.getInstance(game).getAllUserInfo().get(0).uid);

		// the next login: the notice (closed with the back key), no agreement again, the saved account filled in
		call("Login");
		// This closes the notice. Because the agreement is not asked again, the login form with
		// the saved account follows directly.
		call("key back");
		assertEquals("player01", ((TextView) view("et_name")).getText().toString());
		assertEquals("123456", ((TextView) view("et_pwd")).getText().toString());
		// Both fields are emptied so the next steps prove the dropdown refills them from the local
		// store.
		type("et_name", "");
		type("et_pwd", "");
		tap("iv_select_user");
		// tv_account is the saved row listed by iv_select_user; selecting it puts back both name
		// and password.
		Start.command(game, "tap tv_account");
		Harness.idle();
		assertEquals("player01", ((TextView) view("et_name")).getText().toString());
		assertEquals("123456", ((TextView) view("et_pwd")).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndUnityGetsNoLogin() throws Exception {
		// A null return means no code-3 message reached Unity. The form stays open and MWSDK holds
		// no token.
		assertNull(login("player01", "999999"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(view("rlt_login").isShown());
		assertNull(MWSDK.getInstance().getUToken());
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewAccountIn() throws Exception {
		loginDialog();
		tap("tv_zhuce");
		type("et_username", "newplayer");
		type("et_phone", "13900000002");
		// The get-code tap makes the routes record a code for this phone, which code() reads back
		// to type it in.
		tap("tv_getcode");
		type("et_code", code("13900000002"));
		type("et_setpwd", "654321");
		tap("rlt_login");

		assertEquals(3, last().getInt("code"));
		// The server stored the new account under the phone that received the code.
		assertEquals("13900000002", WelvitorRoutes.accounts.get("newplayer").get("mobile"));
	}

	@Test
	public void registerFormMistakesShowTheirMessageAndSendNothing() throws Exception {
		loginDialog();
		tap("tv_zhuce");
		type("et_username", "abc");
		type("et_phone", "13900000002");
		type("et_code", "123456");
		type("et_setpwd", "654321");
		// abc has three characters, below the six-character minimum, so the form refuses it
		// locally.
		tap("rlt_login");
		assertEquals("账号不能少于6位", ShadowToast.getTextOfLatestToast());
		type("et_username", "newplayer");
		// The agreement box starts checked, so this tap unchecks it and the next attempt fails on
		// that instead.
		Start.command(game, "tap cb_xieyi");
		tap("rlt_login");
		assertEquals("请先勾选同意用户协议", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt created the account on the server.
		assertFalse(WelvitorRoutes.accounts.containsKey("newplayer"));

		// The agreement link opens the agreement page. iv_back returns to the register form, which
		// et_username proves.
		tap("tv_xieyi");
		assertTrue(shadowOf((WebView) view("webview")).getLastLoadDataWithBaseURL().data.contains("用户协议"));
		tap("iv_back");
		view("et_username");
	}

	@Test
	public void touristRegisterShowsTheNewAccountThenLogsIn() throws Exception {
		loginDialog();
		// The tourist tap fetches a generated account from the server and fills the form with it;
		// the shown password must match the stored one.
		tap("tv_tourist_logon");
		String account = ((TextView) view("et_phone")).getText().toString();
		assertEquals(WelvitorRoutes.accounts.get(account).get("password"), ((TextView) view("et_setpwd")).getText().toString());
		tap("rlt_login");
		assertEquals(3, last().getInt("code"));
	}

	@Test
	public void forgetPasswordSetsTheNewOneAndLogsIn() throws Exception {
		loginDialog();
		tap("tv_forget");
		type("et_find_phone", "13800000001");
		tap("tv_find_getcode");
		type("et_find_code", code("13800000001"));
		// et_uid names which account of that phone gets the new password. The SDK then logs in
		// with it, and the server holds 888888.
		type("et_uid", "player01");
		type("et_find_setpwd", "888888");
		tap("rlt_login");

		assertEquals(3, last().getInt("code"));
		assertEquals("888888", WelvitorRoutes.accounts.get("player01").get("password"));
	}

	@Test
	public void gameConfigAsksPhoneThenIdCardBeforeTheGameGetsTheLogin() throws Exception {
		// is_verified 1 makes login ask for a phone, then an ID card, before Unity hears of the
		// login.
		WelvitorRoutes.config.put("is_verified", "1");
		// An account with an empty phone, so the phone step is shown.
		WelvitorRoutes.newAccount("nophone01", "123456", "");
		assertNull(login("nophone01", "123456"));
		type("et_bind_phone", "13700000003");
		tap("tv_bind_getcode");
		type("et_bind_code", code("13700000003"));
		tap("rlt_bind_ok");

		// Binding the phone still sends no login message, because the ID step comes next.
		assertNull(last());
		type("et_idcard_name", "李四");
		// The birth digits 19491231 in this 18-digit number come back as birthday 1949-12-31 in
		// the login message.
		type("et_idcard_num", "11010519491231002X");
		// The ID form asks for its own SMS code, sent to the phone bound just before.
		tap("tv_getcode");
		type("et_code", code("13700000003"));
		tap("rlt_idcard_ok");

		JSONObject login = last();
		assertEquals(3, login.getInt("code"));
		JSONObject realName = new JSONObject(login.getString("account"));
		assertEquals("1949-12-31", realName.getString("birthday"));
		assertEquals("11010519491231002X", WelvitorRoutes.accounts.get("nophone01").get("num"));
	}

	@Test
	public void withoutTheConfigAskingAnAccountWithoutPhoneOrIdLogsStraightIn() throws Exception {
		// With the default config, neither phone nor ID is asked for, and verifyStatus stays 0.
		WelvitorRoutes.newAccount("nophone01", "123456", "");
		JSONObject login = login("nophone01", "123456");
		assertEquals(3, login.getInt("code"));
		assertEquals("0", new JSONObject(login.getString("account")).getString("verifyStatus"));
	}

	@Test
	public void realNameLoginKeepsAMinorOutOfTheGame() throws Exception {
		// is_login_realname checks the stored ID at login. Birth date 20150101 makes this account
		// under age, so login is refused with the age message.
		WelvitorRoutes.config.put("is_login_realname", "1");
		WelvitorRoutes.newAccount("kid01", "123456", "13600000004").put("num", "110105201501010017");
		assertNull(login("kid01", "123456"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未达到产品使用年龄"));
	}

	@Test
	public void rolesReachTheWelvitorServerAndThePlatform() throws Exception {
		login("player01", "123456");
		// Three role events, each reported to both servers; the last one raises the level to 9.
		call("CreateRole " + String.format(ROLE, "1"));
		call("FirstEnterGame " + String.format(ROLE, "1"));
		call("RoleLevelUp " + String.format(ROLE, "9"));

		// One record is kept per event, in order, so index 2 is the level-up.
		assertEquals(3, WelvitorRoutes.roles.size());
		Map<String, String> role = WelvitorRoutes.roles.get(2);
		assertEquals("r7", role.get("roleId"));
		assertEquals("9", role.get("roleLevel"));
		assertEquals(WelvitorRoutes.accounts.get("player01").get("uid"), role.get("uid"));
		assertEquals("9", PlatformRoutes.roles.get("r7").get("grade"));
	}

	@Test
	public void beeButtonSignsInThroughTheBeeAppAndAnUnknownTokenShowsTheMessage() throws Exception {
		loginDialog();
		// Makes the outside sign-in app installed, so that iv_bee opens it.
		Harness.installBee();
		tap("iv_bee");
		// The screen on top now belongs to the sign-in app's package.
		assertEquals("com.market.bee", Harness.top().getComponentName().getPackageName());
		// The result carries a token the server does not know, so the SDK shows the
		// invalid-authorization toast and sends Unity nothing.
		Harness.top().setResult(Activity.RESULT_OK, new Intent().putExtra("username", "").putExtra("game_token", "unknown").putExtra("phone", "13900000005"));
		Harness.top().finish();
		Harness.idle();
		assertEquals("Bee授权无效，请重新授权", ShadowToast.getTextOfLatestToast());
		assertNull(last());

		// This time the sign-in screen fetches a real token for the phone. Login then succeeds,
		// and that phone becomes the user's number.
		tap("iv_bee");
		type("text1", "13900000005");
		tap("button1");
		assertEquals(3, last().getInt("code"));
		assertEquals("13900000005", QmSDK.getUserInfo().getPhoneNum());
	}

	@Test
	public void theBeeAppOpeningTheGameLogsOutThenTheNextLoginSignsInWithItsPhone() throws Exception {
		login("player01", "123456");
		// The bee command opens the game as the sign-in app would, with a phone, and the logged-in
		// player is logged out with code 7.
		assertEquals("{\"code\":7}", call("bee 13900000006").toString());
		// The next Login needs no form: it signs in with the phone the command carried.
		assertEquals(3, call("Login").getInt("code"));
		assertEquals("13900000006", QmSDK.getUserInfo().getPhoneNum());
	}

	@Test
	public void aLaterPermissionAnswerNeitherInitsTwiceNorAsksAgain() throws Exception {
		game = Harness.launch();
		String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		unity.clear();
		// Answers request code 2 with both permissions granted after launch. An empty log later
		// shows this late answer did not run init again.
		game.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Harness.idle();
		shadowOf(game.getApplication()).denyPermissions(permissions); // then refused for good
		game.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		Harness.idle();
		assertTrue(unity.isEmpty());
		assertNull(shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void logOutTellsUnity() throws Exception {
		login("player01", "123456");
		// Code 7 is the logout message Unity receives.
		assertEquals("{\"code\":7}", call("LogOut").toString());
	}

	@Test
	public void exitAsksFirstThenFinishesTheGame() throws Exception {
		game = Harness.launch();
		call("exit");
		// The cancel button leaves the game running.
		tap("negtive");
		assertFalse(game.isFinishing());

		call("exit");
		// A manager whose checkExit throws turns System.exit into a catchable exception.
		// checkPermission allows everything else, so the old manager can be put back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			// Confirming finishes the activity before exiting with status 0. That is why
			// isFinishing holds even though the exit throws.
			view("positive").performClick();
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager returns even when the click throws some other exception.
			System.setSecurityManager(before);
		}
		assertTrue(game.isFinishing());
	}

	@Test
	public void updateDownloadsTheServersFileAndAsksToInstallIt() throws Exception {
		// A server version above the app's makes launch open the update screen before the game.
		WelvitorRoutes.latestVersion = "1.1";
		game = Harness.launch();
		Activity update = Harness.top();
		assertTrue(update instanceof CheckUpdateActivity);
		assertEquals("发现新版本 1.1", ((TextView) view("tv_title")).getText().toString());
		tap("positive");

		// llt_2 shows once the download is done. The path saved under download.path holds the
		// exact bytes the server served for 1.1.
		assertTrue(view("llt_2").isShown());
		File apk = new File(Preferences.getString(update, "download.path", ""));
		assertEquals("stand-in update package 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// Installing first starts CheckPermissionActivity to get permission for unknown sources.
		view("install").performClick();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(CheckPermissionActivity.class.getName(), ask.getComponent().getClassName());
		Harness.idle();
		Activity permission = Harness.top();
		assertTrue(permission instanceof CheckPermissionActivity);
		// the player allows installs in the settings and comes back: the settings page answers cancelled
		shadowOf(permission.getPackageManager()).setCanRequestPackageInstalls(true);
		// The settings page for this package answers cancelled, yet with installs now allowed the
		// screen goes on to install.
		Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + permission.getPackageName()));
		shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The install intent carries the package-archive MIME type, and the permission screen
		// finishes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(permission.isFinishing());

		// downloading again finishes as the first time
		Harness.idle();
		// redown starts the download again, and the same done panel must appear.
		Start.command(game, "tap redown");
		Harness.idle();
		assertTrue(view("llt_2").isShown());
	}

	@Test
	public void anUpdateNotYetAllowedToDownloadIgnoresTheTapAndClosesCleanly() throws Exception {
		// A throwing unbindService makes any unbind of a never-bound service fail the test when
		// the screen closes.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		// The down extra gives the screen the URL it would download.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckUpdateActivity.class).putExtra("down", "http://127.0.0.1/update.apk");
		ActivityController<CheckUpdateActivity> update = Robolectric.buildActivity(CheckUpdateActivity.class, intent).setup();
		// the permissions are still asked, so the download service is not bound
		update.get().findViewById(update.get().getResources().getIdentifier("positive", "id", update.get().getPackageName())).performClick();
		// Going through pause, stop and destroy without an exception is the whole assertion.
		update.pause().stop().destroy();
	}
}
