package com.mw.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mw.sdk.IPay;
import com.mw.sdk.IUser;
import com.mw.sdk.MWSDK;
import com.mw.sdk.PayParams;
import com.mw.sdk.UserExtraData;
import com.mw.sdk.base.DefaultMWSDKListener;
import com.mw.sdk.log.SdkLogger;
import com.mw.sdk.role.RoleReporter;
import com.mw.sdk.verify.OrderResult;
import com.mw.sdk.verify.UToken;
import com.mw.sdk.verify.VerifyClient;

/**
 * The game's entry to the platform: calls go to the channel's plugins through MWSDK, and MWSDK's
 * results come back here and go on to the game's MWInitListener.
 */
public class MWPlatform extends DefaultMWSDKListener {
	private static final String TAG = "MWSDK";
	/**
	 * Created lazily; after init MWSDK holds it as its listener.
	 */
	private static MWPlatform instance;
	private MWInitListener initListener;

	public static MWPlatform getInstance() {
		if (instance == null) {
			instance = new MWPlatform();
		}
		return instance;
	}

	/**
	 * Builds the plugins, then starts them with onCreate; with no user plugin the game hears an init
	 * failure.
	 */
	public void init(Activity activity, MWInitListener listener) {
		// Set first, because the init failure raised below reaches the game through this listener.
		this.initListener = listener;
		MWSDK sdk = MWSDK.getInstance();
		// Set before init, so results raised while the plugins are built reach onResult.
		sdk.setSDKListener(this);
		sdk.init(activity);
		// Starts the activity callback, if a plugin constructor registered one during init.
		sdk.onCreate();
		if (sdk.getUser() == null) {
			sdk.onResult(2, "用户插件加载失败");
		}
	}

	private IUser user(String method) {
		IUser user = MWSDK.getInstance().getUser();
		// A missing plugin and an unsupported method are handled the same way: logged and skipped.
		if (user == null || !user.isSupportMethod(method)) {
			SdkLogger.error(TAG, "the user plugin does not support " + method);
			return null;
		}
		return user;
	}

	public void login(Activity activity) {
		IUser user = user("login");
		if (user != null) {
			user.login();
		}
	}

	public void logout() {
		IUser user = user("logout");
		if (user != null) {
			user.logout();
		}
	}

	/**
	 * Creates the platform order off the main thread, then hands the params with its order id to
	 * the pay plugin; without an order or a pay plugin the game hears a pay failure (34).
	 */
	public void pay(Activity activity, final PayParams params) {
		final IPay pay = MWSDK.getInstance().getPay();
		if (pay == null) {
			MWSDK.getInstance().onResult(34, "支付插件加载失败");
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a plain thread; the result is posted to the main thread, so the pay
				// plugin is called there.
				final OrderResult order = VerifyClient.createOrder(params);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (order == null) {
							MWSDK.getInstance().onResult(34, "下单失败");
							return;
						}
						// Changes the game's own params object in place.
						params.setOrderID(order.getOrderId());
						pay.pay(params);
					}
				});
			}
		}).start();
	}

	/**
	 * Hands the role to the user plugin and reports entering the game (3) and level-ups (4) to the
	 * platform off the main thread.
	 */
	public void submitExtraData(final UserExtraData data) {
		IUser user = user("submitExtraData");
		if (user != null) {
			user.submitExtraData(data);
		}
		// Only entering the game (3) and level-ups (4) go to the platform; other types stop after
		// the plugin.
		if (data.getDataType() != 3 && data.getDataType() != 4) {
			return;
		}
		// Read on the calling thread, so the worker uses the activity and URL as they are at
		// submit time.
		final Activity activity = MWSDK.getInstance().getContext();
		final String url = MWSDK.getInstance().getRoleURL();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (data.getDataType() == 3) {
					RoleReporter.getInstance().submitRoleLogin(activity, url, data);
				} else {
					RoleReporter.getInstance().submitRoleGrade(activity, url, data);
				}
			}
		}).start();
	}

	public void exitSDK(MWExitListener listener) {
		IUser user = user("exit");
		if (user != null) {
			user.exit();
		} else {
			// With no plugin, or no exit support, the game is told to exit at once.
			listener.onGameExit();
		}
	}

	@Override
	public void onResult(int code, String msg) {
		// Other codes are dropped here. A successful login (4) reaches the game only through
		// onAuthResult.
		switch (code) {
			case 1:
			case 2:
				initListener.onInitResult(code, msg);
				break;
			case 5:
				initListener.onLoginResult(5, null);
				break;
			case 10:
			case 11:
			case 33:
			case 34:
				initListener.onPayResult(code, msg);
				break;
		}
	}

	@Override
	public void onAuthResult(UToken uToken) {
		// Both outcomes pass the token along; a code 5 from onResult passes null instead.
		initListener.onLoginResult(uToken.isSuc() ? 4 : 5, uToken);
	}

	@Override
	public void onLogout() {
		initListener.onLogout();
	}

	@Override
	public void onRealNameResult(String json) {
		initListener.onRealNameResult(json);
	}
}
