/*
 * Exercises the pay flow that Unity starts with its Pay command. Each test launches the game
 * through Harness and logs in by feeding Start commands. It then opens PayDialog and checks its
 * amounts, coupons and payment paths against the records in WelvitorRoutes and WelvitorPayRoutes.
 * A listener catches every message the SDK sends to Unity into the unity list, which logIn clears
 * so that only pay results remain. Every command is followed by Harness.idle, so the UI has
 * settled before any assertion.
 */
package com.welvitor.sdk.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.mw.sdk.MWSDK;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.activity.MyPayActivity;
import com.welvitor.sdk.view.CouponListView;
import com.unity3d.player.UnityPlayer;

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

/** Unity's Pay through the welvitor channel: PayDialog, its coupons and each way to pay, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
	/**
	 * Messages the SDK sent to Unity, in order; assertions compare the list's toString, such as
	 * [{"code":9}].
	 */
	private final List<String> unity = new ArrayList<String>();
	private final UnityPlayer.Listener listener = (gameObject, method, message) -> unity.add(message);
	private Activity game;

	@Before
	public void reset() {
		WelvitorRoutes.reset();
		WelvitorPayRoutes.reset();
		// UnityPlayer.listeners is static, so the listener is added for each test and removed
		// again in unhook.
		UnityPlayer.listeners.add(listener);
	}

	private void logIn(String account) throws Exception {
		game = Harness.launch();
		// Init, then the login dialog's steps with the fixed password 123456.
		run("Init", "tap btn_ok", "tap rlt_bind_ok", "type et_name " + account, "type et_pwd 123456", "tap rlt_login");
		// Clearing drops the messages the login itself sent to Unity.
		unity.clear();
	}

	@After
	public void unhook() {
		UnityPlayer.listeners.remove(listener);
		MyBaseDialog.closeAllDialog(); // the SDK's dialog list outlives the test
	}

	private void run(String... lines) throws Exception {
		for (String line : lines) {
			Start.command(game, line);
			Harness.idle();
		}
	}

	private void pay(String price) throws Exception {
		// Only the price varies; every other order field is fixed, with cp-1 as the game's bill.
		run("Pay {\"Extension\":\"ext1\",\"Price\":\"" + price + "\",\"ProductId\":\"p1\",\"ProductName\":\"60钻石\",\"ProductDesc\":\"d\","
				+ "\"RoleId\":\"r1\",\"RoleLevel\":\"5\",\"RoleName\":\"小明\",\"ServerId\":\"s1\",\"ServerName\":\"一服\",\"VipLevel\":\"0\",\"CpBill\":\"cp-1\"}");
	}

	private String text(String id) {
		return ((TextView) Harness.find(Harness.topRoot(), id)).getText().toString();
	}

	private PayDialog payDialog() {
		// The first shown PayDialog that is still showing, or null once payment has moved on or
		// closed it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof PayDialog && dialog.isShowing()) {
				return (PayDialog) dialog;
			}
		}
		return null;
	}

	/** Clicks the view with that id name in row i of the coupon list. */
	private void tapCoupon(int i, String id) throws Exception {
		CouponListView list = payDialog().couponLV;
		// Row i is built fresh through the adapter, and the named view in it is clicked, as a tap
		// on that row would.
		Harness.find(list.getAdapter().getView(i, null, list), id).performClick();
		Harness.idle();
	}

	@Test
	public void payOpensPayDialogWithTheOrderAmountAndTheBalance() throws Exception {
		logIn("player01");
		pay("6");
		assertTrue(payDialog() != null);
		// The price "6" is shown as 6.0; the new account's balance reads 0.00.
		assertEquals("6.0", text("tv_order_money"));
		assertEquals("钱包余额:0.00", text("tv_balance"));
		assertTrue(Harness.find(Harness.topRoot(), "llt_pay1").isShown());
		// Opening the dialog sends nothing to Unity.
		assertTrue(unity.isEmpty());
	}

	@Test
	public void withoutCouponSupportThePlainButtonsPay() throws Exception {
		// With supportCoupon at 0 the coupon row is hidden, and the plain Alipay button
		// llt_alipay0 pays instead.
		WelvitorPayRoutes.supportCoupon = 0;
		logIn("player01");
		pay("6");
		assertFalse(Harness.find(Harness.topRoot(), "rlt_coupon").isShown());
		run("tap llt_alipay0");
		// Code 10 is the same answer that an unpaid Alipay order gets in
		// alipayAnswersUnpaidAsFailureAndPaidAsSuccess.
		assertEquals("[{\"code\":10}]", unity.toString());
	}

	@Test
	public void couponsAreClaimedAndTheChosenOneLowersTheAmount() throws Exception {
		logIn("player01");
		pay("100");
		assertEquals("暂无可用，点击领取", text("tv_coupon"));
		// Tapping the empty coupon line claims one, 5 off from 6 up, so the amount becomes 100 − 5
		// = 95.0.
		run("tap tv_coupon");
		assertEquals("5元(满6可用)", text("tv_coupon"));
		assertEquals("95.0", text("tv_true_money"));

		// The opened list holds two coupons; row 1, 10 off from 100, is then chosen, giving 100 −
		// 10 = 90.0.
		run("tap iv_open");
		assertEquals(2, payDialog().couponLV.getAdapter().getCount());
		tapCoupon(1, "tv_coupon");
		assertEquals("10元(满100可用)", text("tv_coupon"));
		assertEquals("90.0", text("tv_true_money"));

		run("tap llt_wxpay");
		// The order created for WeChat pay is due at the discounted 90.00.
		assertEquals("90.00", WelvitorPayRoutes.due(WelvitorPayRoutes.lastOrderId()));
	}

	@Test
	public void aCouponTheOrderIsTooSmallForIsClaimedButCannotBeChosen() throws Exception {
		logIn("player01");
		pay("6");
		run("tap iv_open");
		// Claiming row 1 leaves its is_use at "0", because an order of 6 is below that coupon's
		// threshold of 100.
		tapCoupon(1, "tv_get");
		assertEquals("0", payDialog().couponLV.getCouponList().get(1).getIs_use());
		tapCoupon(1, "tv_coupon");
		assertEquals("不可用", ShadowToast.getTextOfLatestToast());
		// The refused choice leaves the amount to pay at the raw "6".
		assertEquals("6", payDialog().tv_true_money.getText().toString());
	}

	@Test
	public void twoClaimsTappedBeforeTheRepliesEachReachTheirOwnCoupon() throws Exception {
		logIn("player01");
		pay("6");
		run("tap iv_open");
		CouponListView list = payDialog().couponLV;
		// Both claims are clicked before any idling, so their replies are handled together, and
		// each must update its own row.
		Harness.find(list.getAdapter().getView(0, null, list), "tv_get").performClick();
		Harness.find(list.getAdapter().getView(1, null, list), "tv_get").performClick();
		Harness.idle();
		assertEquals("1", list.getCouponList().get(0).getIs_use()); // 5 off from 6: usable
		assertEquals("0", list.getCouponList().get(1).getIs_use()); // 10 off from 100: not for 6
		// A claimed coupon's user_id is no longer "0".
		assertFalse("0".equals(list.getCouponList().get(0).getUser_id()));
	}

	@Test
	public void alipayAnswersUnpaidAsFailureAndPaidAsSuccess() throws Exception {
		logIn("player01");
		pay("6");
		run("tap llt_alipay");
		assertEquals("[{\"code\":10}]", unity.toString());
		// An unpaid result also closes PayDialog.
		assertNull(payDialog());

		unity.clear();
		// payNextAlipay makes the next Alipay order come back paid, which is answered with code 9.
		WelvitorPayRoutes.payNextAlipay();
		pay("6");
		run("tap llt_alipay");
		assertEquals("[{\"code\":9}]", unity.toString());
	}

	@Test
	public void webPagesOpenInMyPayActivityAndTheOrderIsQueriedOnReturn() throws Exception {
		logIn("player01");
		pay("6");
		// WeChat pay opens MyPayActivity on the h5 page for the new order id.
		run("tap llt_wxpay");
		assertTrue(Harness.top() instanceof MyPayActivity);
		WebView page = (WebView) Harness.find(Harness.top().getWindow().getDecorView(), "webview");
		assertEquals("http://127.0.0.1:18080/welvitor/pay/h5?order_id=" + WelvitorPayRoutes.lastOrderId(), shadowOf(page).getLastLoadedUrl());
		run("tap iv_back");
		// Going back queries the order; an unpaid order gives code 10.
		assertEquals("[{\"code\":10}]", unity.toString());

		unity.clear();
		// With aliType set to ali_h5, Alipay loads page data that contains the order id, instead
		// of loading a URL.
		WelvitorPayRoutes.aliType = "ali_h5";
		pay("6");
		run("tap llt_alipay");
		page = (WebView) Harness.find(Harness.top().getWindow().getDecorView(), "webview");
		assertTrue(shadowOf(page).getLastLoadData().data.contains(WelvitorPayRoutes.lastOrderId()));
		// Marking the order paid before going back makes the query answer code 9.
		WelvitorPayRoutes.markPaid(WelvitorPayRoutes.lastOrderId());
		run("tap iv_back");
		assertEquals("[{\"code\":9}]", unity.toString());
	}

	@Test
	public void scanPayShowsTheQrPage() throws Exception {
		logIn("player01");
		pay("6");
		// Scan pay shows a QR page for the order, with the amount written as ￥6.
		run("tap llt_alipay_scan");
		assertEquals("请用支付宝扫一扫付款", text("tv_content"));
		assertEquals("￥6", text("tv_money"));
		WebView page = (WebView) Harness.find(Harness.topRoot(), "code_webview");
		assertEquals("http://127.0.0.1:18080/welvitor/pay/qr?order_id=" + WelvitorPayRoutes.lastOrderId(), shadowOf(page).getLastLoadedUrl());
		run("tap iv_back");
		// Leaving the QR page sends nothing to Unity.
		assertTrue(unity.isEmpty());
	}

	@Test
	public void coinsPayFromTheServerBalance() throws Exception {
		logIn("player01");
		// The coin flag is 0 when PayDialog opens, and coin pay still says unavailable after the
		// flag becomes 1, so the dialog reads the flag when it opens.
		MWSDK.getInstance().getSDKParams().put("MW_CAN_USE_FMONEY", "0");
		pay("6");
		MWSDK.getInstance().getSDKParams().put("MW_CAN_USE_FMONEY", "1");
		run("tap llt_fpay");
		assertEquals("暂不可用", ShadowToast.getTextOfLatestToast());
		run("tap iv_back");

		pay("6");
		run("tap llt_fpay");
		// With a zero balance, coin pay is refused before any order is created, and the dialog
		// stays open.
		assertEquals("账号余额不足", ShadowToast.getTextOfLatestToast());
		assertNull(WelvitorPayRoutes.lastOrderId());
		assertTrue(payDialog() != null);
		run("tap iv_back");

		// A server balance of 10 is shown as 10.00.
		WelvitorPayRoutes.setBalance(QmSDK.getUserInfo().getUid(), "10");
		pay("6");
		assertEquals("钱包余额:10.00", text("tv_balance"));
		// button1 confirms the coin payment, which reports code 9.
		run("tap llt_fpay", "tap button1");
		assertEquals("[{\"code\":9}]", unity.toString());
		pay("6");
		// The next order shows 10 − 6 = 4.00 left.
		assertEquals("钱包余额:4.00", text("tv_balance"));
	}

	@Test
	public void payBindsPhoneAndIdCardFirstWhenTheGameAsks() throws Exception {
		// Setting is_realname_and_phone to 1 makes pay ask for a phone and an id card first;
		// player02 is created without a phone.
		WelvitorRoutes.config.put("is_realname_and_phone", "1");
		WelvitorRoutes.newAccount("player02", "123456", "");
		logIn("player02");
		pay("6");
		// The phone binding form comes first, not PayDialog.
		assertNull(payDialog());
		run("type et_bind_phone 13800000002", "tap tv_bind_getcode");
		run("type et_bind_code " + WelvitorRoutes.codes.get("13800000002"), "tap rlt_bind_ok");
		assertEquals("13800000002", QmSDK.getUserInfo().getPhoneNum());
		// After the phone, the id card form still comes before payment.
		assertNull(payDialog());
		run("type et_idcard_name 李四", "type et_idcard_num 110105199003072012", "tap tv_getcode");
		// The id card step takes a code sent to the phone that was just bound.
		run("type et_code " + WelvitorRoutes.codes.get("13800000002"), "tap rlt_idcard_ok");
		assertEquals("110105199003072012", QmSDK.getUserInfo().getIdcardNum());
		// Only after both steps does PayDialog open with the order amount.
		assertEquals("6.0", text("tv_order_money"));
	}
}
