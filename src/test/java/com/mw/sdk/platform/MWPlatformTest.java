/*
 * Runs the game activity through MWSDK with two test plugins named in the SDK params. The user
 * plugin's login hands a set token to the SDK and records the role data it is given. The pay
 * plugin records each order and reports code 10 for it. Each test launches the game, sends
 * start-command lines, and checks what Unity received, what the plugins got and what the server
 * routes recorded.
 */
package com.mw.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.SolsaBex.station.UnityPlayerActivity;
import com.mw.sdk.ActivityCallbackAdapter;
import com.mw.sdk.IPay;
import com.mw.sdk.IUser;
import com.mw.sdk.MWSDK;
import com.mw.sdk.PayParams;
import com.mw.sdk.UserExtraData;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Harness;
import standin.PlatformRoutes;
import standin.Start;

/** The game activity's jobs through MWPlatform, with a test channel plugin and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MWPlatformTest {
	private static final String PAY = "{\"Extension\":\"ext\",\"Price\":\"6\",\"ProductId\":\"\",\"ProductName\":\"60钻石\","
			+ "\"ProductDesc\":\"d\",\"RoleId\":\"r1\",\"RoleLevel\":\"5\",\"RoleName\":\"小明\",\"ServerId\":\"s1\","
			+ "\"ServerName\":\"一服\",\"VipLevel\":\"0\",\"CpBill\":\"cp-1\"}";
	private static final String ROLE = "{\"RoleId\":\"%s\",\"RoleName\":\"小明\",\"RoleLevel\":\"%s\",\"ServerId\":\"s1\","
			+ "\"ServerName\":\"一服\",\"VipLevel\":\"0\"}";

	/** A channel's user plugin: starts on onCreate, logs in with the token set here. */
	public static class User extends ActivityCallbackAdapter implements IUser {
		/**
		 * Static so the tests can set and read them without a reference to the plugin object; the
		 * setup resets them before each test.
		 */
		static String token;
		static final List<UserExtraData> roles = new ArrayList<UserExtraData>();

		public User(Activity activity) {
			// Registers for the activity callbacks, whose onCreate reports code 1.
			MWSDK.getInstance().setActivityCallback(this);
		}

		@Override
		public void onCreate() {
			MWSDK.getInstance().onResult(1, "init success");
		}

		public boolean isSupportMethod(String methodName) {
			return true;
		}

		public void login() {
			MWSDK.getInstance().onResult(4, "login success");
			// Reports code 4 first and then hands over the token; an empty token ends in a failed
			// login.
			MWSDK.getInstance().onLoginResult(token);
		}

		public void logout() {
			MWSDK.getInstance().onLogout();
		}

		public void submitExtraData(UserExtraData data) {
			roles.add(data);
		}

		public void loginCustom(String customParams) {
		}

		public void switchLogin() {
		}

		public boolean showAccountCenter() {
			return false;
		}

		public void exit() {
		}

		public void postGiftCode(String code) {
		}

		public void realNameRegister() {
		}

		public void queryAntiAddiction() {
		}
	}

	/** A channel's pay plugin: every payment succeeds. */
	public static class Pay implements IPay {
		static final List<PayParams> paid = new ArrayList<PayParams>();

		public Pay(Activity activity) {
		}

		public boolean isSupportMethod(String methodName) {
			return true;
		}

		/**
		 * Records the order and reports code 10, which the tests expect Unity to receive as code
		 * 9.
		 */
		public void pay(PayParams data) {
			paid.add(data);
			MWSDK.getInstance().onResult(10, "pay success");
		}
	}

	private final Harness.UnityLog unity = new Harness.UnityLog();
	private Activity game;

	@Before
	public void channel() {
		User.token = "channel-token-1";
		User.roles.clear();
		Pay.paid.clear();
		UnityPlayer.listeners.add(unity);
		// Resets MWSDK against the application before the plugin class names are written into its
		// params.
		MWSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
		MWSDK.getInstance().getSDKParams().put("MW_USER_PLUGIN", User.class.getName());
		MWSDK.getInstance().getSDKParams().put("MW_PAY_PLUGIN", Pay.class.getName());
	}

	@After
	public void unhook() {
		UnityPlayer.listeners.remove(unity);
		MWSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
	}

	private JSONObject call(String line) throws Exception {
		unity.clear();
		Start.command(game, line);
		Harness.idle();
		return unity.isEmpty() ? null : unity.get(unity.size() - 1);
	}

	/**
	 * Init after launch is what logs in, so this returns the login message.
	 */
	private JSONObject launchAndLogin() throws Exception {
		game = Harness.launch();
		return call("Init");
	}

	@Test
	public void splashOpensTheGameWhichInitsThePlatformAndInitLogsIn() throws Exception {
		game = Harness.launch();
		assertTrue(game instanceof UnityPlayerActivity);
		// Launching goes through the splash to the Unity activity, whose platform init sends code
		// 1.
		assertEquals(1, unity.get(0).getInt("code"));

		JSONObject login = call("Init");
		// Init sends exactly two messages: code 14 with service flag 0, then the login with code 3
		// and the session's open id and token.
		assertEquals(2, unity.size());
		assertEquals("{\"code\":14,\"serviceFlag\":\"0\"}", unity.get(0).toString());
		assertEquals(3, login.getInt("code"));
		String openId = MWSDK.getInstance().getUToken().getOpen_id();
		assertTrue(openId.startsWith("mw"));
		assertEquals(openId, login.getString("userid"));
		assertEquals(MWSDK.getInstance().getUToken().getToken(), login.getString("token"));
	}

	@Test
	public void loginThatTheServerRejectsOrTheChannelFailsReachesUnityAsLoginFailure() throws Exception {
		User.token = "";
		// The server rejects an empty channel token, so login fails with code 4 and no session is
		// kept.
		assertEquals(4, launchAndLogin().getInt("code"));
		assertNull(MWSDK.getInstance().getUToken());

		// A channel reporting code 5 also reaches Unity as code 4.
		MWSDK.getInstance().onResult(5, "login canceled");
		assertEquals(4, unity.get(unity.size() - 1).getInt("code"));
	}

	@Test
	public void payCreatesAPlatformOrderAndHandsItToThePayPlugin() throws Exception {
		launchAndLogin();
		assertEquals(9, call("Pay " + PAY).getInt("code"));

		assertEquals(1, Pay.paid.size());
		// The platform order is stored under the order ID handed to the pay plugin, with CpBill
		// cp-1 as cp_order_id and the session's open id.
		Map<String, String> order = PlatformRoutes.orders.get(Pay.paid.get(0).getOrderID());
		assertNotNull(order);
		assertEquals("cp-1", order.get("cp_order_id"));
		assertEquals(MWSDK.getInstance().getUToken().getOpen_id(), order.get("open_id"));
	}

	@Test
	public void payWithoutAnOrderFailsAndThePluginIsNotAsked() throws Exception {
		game = Harness.launch();
		// Without Init there is no login and so no order: Unity gets 10 and the plugin is not
		// called.
		assertEquals(10, call("Pay " + PAY).getInt("code"));
		assertTrue(Pay.paid.isEmpty());
	}

	@Test
	public void enteringTheGameAndLevelUpsAreReportedToThePlatform() throws Exception {
		launchAndLogin();
		call("CreateRole " + String.format(ROLE, "r7", "1"));
		// CreateRole leaves no platform record; FirstEnterGame creates one, and RoleLevelUp sets
		// its grade.
		assertEquals(null, PlatformRoutes.roles.get("r7"));
		call("FirstEnterGame " + String.format(ROLE, "r7", "1"));
		Map<String, String> role = PlatformRoutes.roles.get("r7");
		assertEquals(MWSDK.getInstance().getUToken().getOpen_id(), role.get("open_id"));
		assertEquals("s1", role.get("server_id"));
		call("RoleLevelUp " + String.format(ROLE, "r7", "9"));
		assertEquals("9", PlatformRoutes.roles.get("r7").get("grade"));

		// The user plugin still got all three submissions; the third, the level-up, has data type
		// 4.
		assertEquals(3, User.roles.size());
		assertEquals(4, User.roles.get(2).getDataType());
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		launchAndLogin();
		assertEquals(7, call("LogOut").getInt("code"));
		assertNull(MWSDK.getInstance().getUToken());
	}

	@Test
	public void aUserPluginThatCannotBeLoadedFailsInitAndLoginStaysShut() throws Exception {
		MWSDK.getInstance().getSDKParams().put("MW_USER_PLUGIN", "com.mw.sdk.NoSuchUser");
		game = Harness.launch();
		// An unknown user plugin class makes init report code 2, and Init then sends only code 14,
		// with no login message.
		assertEquals(2, unity.get(0).getInt("code"));
		call("Init");
		assertEquals(1, unity.size());
		assertEquals(14, unity.get(0).getInt("code"));
	}
}
