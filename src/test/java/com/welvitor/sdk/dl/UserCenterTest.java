/*
 * Tests the float ball and the user centre it opens, driving the SDK through Start commands on a
 * game launched by Harness after Init. Each test logs in through the login dialog and opens the
 * centre with the ball command. It then taps and types into views found by id name, and checks
 * toasts, the SDK's UserInfo, the account records in WelvitorRoutes and the saved-accounts store.
 * The helpers assert that a view exists, and for taps that it is shown, before acting, so a wrong
 * screen fails at once with the missing id. Balance, dialogs and the ball would outlive a test, so
 * logOut resets them.
 */
package com.welvitor.sdk.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.activity.MyPayActivity;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Harness;
import standin.Start;
import standin.WelvitorPayRoutes;
import standin.WelvitorRoutes;

/** The float ball and the user centre, played through the start command after a welvitor login. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	private final List<String> unity = new ArrayList<String>();
	/**
	 * Collects each message the SDK sends to Unity; tests compare the list's toString, such as
	 * [{"code":7}].
	 */
	private final UnityPlayer.Listener listener = (gameObject, method, message) -> unity.add(message);
	private Activity game;

	@Before
	public void launch() throws Exception {
		// the saved-accounts store is a singleton over an earlier test's files: each test starts its own
		Field dao = UserDao.class.getDeclaredField("sInstance");
		// Clearing the private static sInstance makes the next getInstance build a new store.
		dao.setAccessible(true);
		dao.set(null, null);
		WelvitorRoutes.reset();
		UnityPlayer.listeners.add(listener);
		game = Harness.launch();
		run("Init");
	}

	@After
	public void logOut() {
		if (QmSDK.getUserInfo() != null) {
			// WelvitorPayRoutes is not reset before these tests, so the logged-in user's balance
			// is put back to 0 for the next test.
			WelvitorPayRoutes.setBalance(QmSDK.getUserInfo().getUid(), "0");
		}
		UnityPlayer.listeners.remove(listener);
		MyBaseDialog.closeAllDialog();
		// The float ball is removed from the game as well as the dialogs.
		QmSDK.getInstance().removeFloatball(game);
	}

	@Test
	public void floatBallAfterLoginOpensTheCentreWithAccountAndBalance() throws Exception {
		// There is no ball before login.
		assertNull(Harness.floatBall());
		login("player01");
		// A server balance of 12.5 is shown as 12.50.
		WelvitorPayRoutes.setBalance(QmSDK.getUserInfo().getUid(), "12.5");
		openCentre();
		assertEquals("player01", text("tv_name"));
		assertEquals("账号ID:" + WelvitorRoutes.accounts.get("player01").get("uid"), text("tvUid"));
		assertEquals("12.50", text("tv_fmoney"));
		assertEquals("账号换绑", text("tv_bind"));
	}

	@Test
	public void draggedBallSnapsToTheEdgeWithoutOpeningTheCentreThenTucksAway() throws Exception {
		login("player01");
		View ball = Harness.floatBall();
		// Down at (10, 10), a move to (120, 200) and up there make a drag, not a tap.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 120, 200}, {MotionEvent.ACTION_UP, 120, 200}}) {
			ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
		// y follows the drag, 200 − 10 = 190, while x snaps to the left edge at 0.
		assertEquals(190, params.y);
		assertEquals(0, params.x);
		// A drag does not open the centre.
		assertNull(Harness.find(Harness.topRoot(), "llt_out"));
		// After 3 seconds the ball tucks two thirds of itself off screen; for a width of 90, x =
		// −90 / 3 × 2 = −60 in integer steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ball.getWidth() > 0);
		assertEquals(-ball.getWidth() / 3 * 2, params.x);
	}

	@Test
	public void logoutTellsUnityAndRemovesTheBall() throws Exception {
		login("player01");
		openCentre();
		unity.clear();
		tap("llt_out");
		// Logout sends code 7 to Unity, removes the ball and closes the centre.
		assertEquals("[{\"code\":7}]", unity.toString());
		assertNull(Harness.floatBall());
		assertNull(Harness.find(Harness.topRoot(), "llt_out"));
	}

	@Test
	public void changedPasswordIsSavedForTheAccount() throws Exception {
		login("player01");
		openCentre();
		tap("llt_pwd");
		type("et_oldpwd", "123456");
		type("et_new1", "654321");
		type("et_new2", "654321");
		tap("rlt_ok");
		assertEquals("密码修改成功", toast());
		// The new password is stored both in the server's account record and in the local
		// saved-accounts store.
		assertEquals("654321", WelvitorRoutes.accounts.get("player01").get("password"));
		UserInfo saved = UserDao.getInstance(game).findOneUser();
		assertEquals("player01", saved.uid);
		assertEquals("654321", saved.password);
		// The centre is still open after the change.
		view("llt_out");
	}

	@Test
	public void passwordMistakesShowTheirMessageAndChangeNothing() throws Exception {
		login("player01");
		openCentre();
		tap("llt_pwd");
		// Submitting with the fields empty is refused first.
		tap("rlt_ok");
		assertEquals("输入不能为空", toast());
		type("et_oldpwd", "123456");
		type("et_new1", "654321");
		// Mismatched new passwords are refused next.
		type("et_new2", "654320");
		tap("rlt_ok");
		assertEquals("两次新密码不一致，请重新输入", toast());
		// Only the old password and the second new password are retyped; et_new1 keeps 654321, so
		// the wrong old password is the only fault left.
		type("et_oldpwd", "111111");
		type("et_new2", "654321");
		tap("rlt_ok");
		assertEquals("原密码错误", toast());
		// None of the refused attempts changes the password anywhere.
		assertEquals("123456", WelvitorRoutes.accounts.get("player01").get("password"));
		assertEquals("123456", UserDao.getInstance(game).findOneUser().password);
		// The password form stays open.
		view("et_oldpwd");
	}

	@Test
	public void phoneIsBoundFromTheCentre() throws Exception {
		// player02 has no phone, so the centre's entry reads as binding, not switching.
		WelvitorRoutes.newAccount("player02", "123456", "");
		login("player02");
		openCentre();
		assertEquals("绑定账号", text("tv_bind"));
		tap("llt_bind");
		// Asking for a code before a number is typed only raises a toast.
		tap("tv_bind_getcode");
		assertEquals("请输入您的手机号码", toast());
		type("et_bind_phone", "13800000002");
		tap("tv_bind_getcode");
		// The sent code is read from WelvitorRoutes.codes by phone number.
		type("et_bind_code", WelvitorRoutes.codes.get("13800000002"));
		tap("rlt_bind_ok");
		assertEquals("绑定成功", toast());
		assertEquals("13800000002", QmSDK.getUserInfo().getPhoneNum());
		assertEquals("13800000002", WelvitorRoutes.accounts.get("player02").get("mobile"));
	}

	@Test
	public void phoneIsSwitchedAfterTheOldPhonesCode() throws Exception {
		login("player01");
		openCentre();
		tap("llt_bind");
		// The old phone is shown masked as 138****0001.
		assertEquals("验证码发送至：138****0001", text("tv_phone"));
		tap("tv_bind_getcode");
		String code = WelvitorRoutes.codes.get("13800000001");
		// A wrong code of the same length: drop the first digit and append 9, or 0 when the code
		// starts with 9, so 1234 becomes 2349; it can never equal the real code.
		type("et_code", code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
		tap("rlt_bind_ok");
		assertEquals("验证码错误", toast());
		// A wrong code keeps the old-phone step open.
		view("tv_phone");
		type("et_code", code);
		tap("rlt_bind_ok");

		// The real code leads on to the new-phone step, which needs its own code.
		type("et_bind_phone", "13900000009");
		tap("tv_bind_getcode");
		type("et_code", WelvitorRoutes.codes.get("13900000009"));
		tap("rlt_bind_ok");
		assertEquals("手机号换绑成功", toast());
		assertEquals("13900000009", QmSDK.getUserInfo().getPhoneNum());
		assertEquals("13900000009", WelvitorRoutes.accounts.get("player01").get("mobile"));
		// After switching, the entry still reads 账号换绑.
		assertEquals("账号换绑", text("tv_bind"));
	}

	@Test
	public void idCardIsBoundThenShownMasked() throws Exception {
		WelvitorRoutes.newAccount("player03", "123456", "13800000003");
		login("player03");
		openCentre();
		tap("llt_name");
		type("et_idcard_name", "李四");
		// This number differs from the accepted one only in its last digit and is rejected.
		type("et_idcard_num", "440304198506151230");
		tap("rlt_idcard_ok");
		assertEquals("身份证号码不合法，请重新输入", toast());
		type("et_idcard_num", "440304198506151237");
		// The code goes to the account's phone, 13800000003.
		tap("tv_getcode");
		type("et_code", WelvitorRoutes.codes.get("13800000003"));
		tap("rlt_idcard_ok");
		assertEquals("440304198506151237", QmSDK.getUserInfo().getIdcardNum());
		assertEquals("李四", WelvitorRoutes.accounts.get("player03").get("name"));

		// Reopened, the centre shows the bound identity masked: the first character of the name
		// and the first two digits of the number.
		openCentre();
		tap("llt_name");
		assertEquals("真实姓名：李**", text("tvName"));
		assertEquals("身份证号码：44****", text("tvIdentify"));
	}

	@Test
	public void rechargeOpensTheUnpaidPayPage() throws Exception {
		login("player01");
		// A balance of 8 is shown as 8.00 on the charge page.
		WelvitorPayRoutes.setBalance(QmSDK.getUserInfo().getUid(), "8");
		openCentre();
		tap("llt_charge");
		assertEquals("账号:player01", text("tv_account"));
		assertEquals("8.00", text("tv_fmoney"));
		tap("rlt_ok");
		Activity pay = Harness.top();
		assertTrue(pay instanceof MyPayActivity);
		// The order page is the h5 URL with the new order id, opened with type wechat_h5.
		assertTrue(pay.getIntent().getStringExtra("url").endsWith("/welvitor/pay/h5?order_id=" + WelvitorPayRoutes.lastOrderId()));
		assertEquals("wechat_h5", pay.getIntent().getStringExtra("type"));
		// Closing the page unpaid leaves the balance at 8.00.
		pay.finish();
		Harness.idle();
		openCentre();
		assertEquals("8.00", text("tv_fmoney"));
	}

	@Test
	public void fiveThousandCoinsArePaidByAlipayOnly() throws Exception {
		login("player01");
		openCentre();
		tap("llt_charge");
		// The amount grid holds four options.
		assertEquals(4, ((GridView) view("gridview")).getChildCount());
		// Choosing the option addressed as llt_o 4 hides WeChat, leaving Alipay as the only
		// method, already checked.
		run("tap llt_o 4");
		assertEquals(View.GONE, view("llt_wx").getVisibility());
		assertTrue(view("iv_ali_check").isShown());
		assertFalse(view("iv_wx_check").isShown());
	}

	@Test
	public void serviceCopiesTheContact() throws Exception {
		login("player01");
		openCentre();
		tap("llt_normal_sevice");
		assertEquals("QQ 10000", text("tvQQ"));
		// Tapping the contact copies its text to the clipboard.
		tap("tvQQ");
		assertEquals("QQ号复制成功", toast());
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("QQ 10000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void onlineServiceOpensTheChat() throws Exception {
		login("player01");
		openCentre();
		tap("llt_qm_sevice");
		// The online service entry opens the chat dialog, which shows.
		assertTrue(ShadowDialog.getLatestDialog() instanceof KefuCenterDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private void run(String line) throws Exception {
		Start.command(game, line);
		Harness.idle();
	}

	private View view(String id) {
		View view = Harness.find(Harness.topRoot(), id);
		// The failure message names the id of the view that is missing.
		assertNotNull("no view " + id, view);
		return view;
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void tap(String id) throws Exception {
		// The view must be shown before it is tapped, so a hidden or absent view fails with its
		// id.
		assertTrue(id, view(id).isShown());
		run("tap " + id);
	}

	private void type(String id, String text) throws Exception {
		// Checks that the field exists before typing into it.
		view(id);
		run("type " + id + " " + text);
	}

	/** Logs in with LoginDialog, as the player does after the game's Login. */
	private void login(String account) throws Exception {
		run("Login");
		tap("btn_ok");
		tap("rlt_bind_ok");
		type("et_name", account);
		// The password is read from the server's account record, so it matches whatever that
		// account was created with.
		type("et_pwd", WelvitorRoutes.accounts.get(account).get("password"));
		tap("rlt_login");
		// Login counts as done only once the float ball appears.
		assertNotNull("float ball", Harness.floatBall());
	}

	private void openCentre() throws Exception {
		run("ball");
		// The presence of llt_out shows that the centre opened.
		view("llt_out");
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
