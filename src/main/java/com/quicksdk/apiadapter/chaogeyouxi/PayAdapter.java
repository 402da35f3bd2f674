/*
 * Handles payment for this channel. pay stores the SDK order id and order info, then passes the
 * role, goods and amount to SdkManager.pay. The outcome methods report to QuickSDK's pay notifier
 * using those stored fields, so paySuccessed, payCanceled and payFailed(Throwable) depend on pay
 * having stored an order first. payFailed(String) tolerates a missing order.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cy.yyjia.sdk.center.SdkManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	/**
	 * Set by pay and read by every outcome method; each pay call overwrites both fields, so
	 * outcomes are always reported against the latest order.
	 */
	private String sdkOrderId;
	private OrderInfo orderInfo;
	private String tag = ActivityAdapter.tag;

	private static class AdapterHolder {
		static PayAdapter instance = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * 获取商品描述
	 */
	public String getGoodsDes() {
		// A count of 1 shows the name alone; a count of 3 with the name "Gem" gives "3Gem".
		// orderInfo must already be set.
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
				+ orderInfo.getGoodsName();
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo roleInfo) {

	}

	public String getOrderId() {
		// Falls back to the game's own order id when no SDK order id was stored.
		return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID()
				: sdkOrderId;
	}

	/**
	 * 获取支付回调地址
	 */
	public String getCallbackURL() {
		StringBuilder url = new StringBuilder();
		// Builds the address from a fixed base, followed by the channel type and product code,
		// each separated by "/".
		url.append("http://callback.sdk.quicksdk.net/callback/")
				.append(AppConfig.getInstance().getChannelType()).append("/")
				.append(AppConfig.getInstance().getProductCode());
		return url.toString();
	}

	@Override
	public void pay(final Activity activity, String sdkOrderId, String accessToken,
					final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// The fields stay unchanged, and the string overload is used because it copes with a null
		// orderInfo.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			this.payFailed("没有订单信息");
			return;
		}
		this.sdkOrderId = sdkOrderId;
		this.orderInfo = orderInfo;

		/*
		 * 支付参数
		 */
		try {
			// A null gameRoleInfo makes the reads below throw, and the catch reports that as a pay
			// failure.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			String serverid = gameRoleInfo.getServerID();//服务器id
			String role_id = gameRoleInfo.getGameRoleID();//角色id
			String productId = orderInfo.getGoodsID();//商品id
			String product_name = orderInfo.getGoodsName();//商品名称
			String money = String.valueOf(orderInfo.getAmount());//充值金额

			String trade_no = sdkOrderId;//支付生成的订单号
			// The SDK order id is sent as both the trade number and the pass-through value, so it
			// comes back with the channel's payment result.
			String ext = sdkOrderId;  //透传参数

			SdkManager.getInstance().pay(serverid, role_id, productId, product_name, money, trade_no, ext);
		} catch (Exception e) {
			// The error is recorded for QuickSDK before the game is told the payment failed.
			ExCollector.reportError(e, ExNode.PAY);
			this.payFailed(e);
		}
	}

	/**
	 * Reached from pay's catch only after orderInfo is stored, so getCpOrderID is safe on that
	 * path; e.getMessage() may be null.
	 */
	public void payFailed(Throwable e) {
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");// rawMessage
																			// 未成功的原始返回数据
		}
	}

	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onSuccess(sdkOrderId, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());// 额外参数回传
		}
	}

	public void payFailed(String msg) {
		Log.e(tag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? "" : msg,
							"");// rawMessage 未成功的原始返回数据
		}
	}

	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * 获取支付的参数
	 */
	@Override
	public String getPayParams() {

		return null;
	}

}
