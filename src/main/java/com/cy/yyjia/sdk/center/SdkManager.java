/*
 * A singleton facade the game calls. It wires the listeners (the login and pay ones into
 * SdkCenter), reads configuration in init, tracks the current activity through the lifecycle
 * calls, and starts the login and pay screens. The account queries read UserStore through the
 * tracked activity. So do login, pay, logout and exitDialog, so each needs an activity from init,
 * onCreate or onResume that onDestroy has not cleared. init must run before any HttpApi call,
 * because it fills ApiUrl's addresses and SdkConfig.appId.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.constants.ApiUrl;
import com.cy.yyjia.sdk.constants.SdkConfig;
import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.data.UserStore;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.util.LogUtil;

/** The channel SDK's entry point; it keeps the game activity it was started with. */
public class SdkManager {
	private static final SdkManager instance = new SdkManager();
	/**
	 * The activity last given to init, onCreate or onResume.
	 */
	private Activity activity;
	private InitListener initListener;
	private LogoutListener logoutListener;
	private ExitGameListener exitGameListener;

	public static SdkManager getInstance() {
		return instance;
	}

	Activity getActivity() {
		return activity;
	}

	public void setDebug(boolean debug) {
		LogUtil.setDebug(debug);
	}

	public void setInitListener(InitListener initListener) {
		this.initListener = initListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		SdkCenter.getInstance().setLoginListener(loginListener);
	}

	public void setPayListener(PayListener payListener) {
		SdkCenter.getInstance().setPayListener(payListener);
	}

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void setExitGameListener(ExitGameListener exitGameListener) {
		this.exitGameListener = exitGameListener;
	}

	/** Reads the app id and the server address from the manifest meta-data. */
	public void init(Activity activity) {
		this.activity = activity;
		Bundle meta = null;
		// If the package lookup fails, meta stays null and the code falls through to the onError
		// path below.
		try {
			meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		String base = meta == null ? null : meta.getString("yyj_sdk_base_url");
		// Read as Object because a number-only meta-data value is stored as an integer, which
		// getString would not return. String.valueOf turns either form into text.
		Object appId = meta == null ? null : meta.get("yyj_sdk_app_id");
		if (base == null || appId == null) {
			// initListener is called without a null check, so the game must set it before init.
			initListener.onError("缺少 yyj_sdk_base_url 或 yyj_sdk_app_id 配置");
			return;
		}
		ApiUrl.setBase(base);
		SdkConfig.appId = String.valueOf(appId);
		LogUtil.debug("init " + ApiUrl.BASE + " appid " + SdkConfig.appId);
		initListener.onSuccess();
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void onResume(Activity activity) {
		this.activity = activity;
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		// Clears the reference only when the destroyed activity is the tracked one. If an older
		// screen is destroyed after a newer one's onResume, the newer one stays tracked.
		if (this.activity == activity) {
			this.activity = null;
		}
	}

	/** This SDK shows no float view, so there is nothing to hide. */
	public void hideFloatView(Activity activity) {
	}

	public void login() {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public void logout() {
		// Clears the signed-in state in both storage and SdkCenter. The auth value, uid and saved
		// accounts stay in UserStore.
		UserStore.setLoggedIn(activity, false);
		UserStore.saveSubsidiaryId(activity, "");
		SdkCenter.getInstance().loggedIn = false;
		logoutListener.onSuccess();
	}

	public void pay(String serverId, String roleId, String productId, String productName, String money, String tradeNo, String ext) {
		LogUtil.debug("pay product " + productId);
		// tradeNo becomes the order id and productName fills both the name and the description.
		// productId is only logged.
		PayInfo payInfo = new PayInfo(tradeNo, money, productName, productName, serverId, roleId, ext);
		activity.startActivity(new Intent(activity, SdkPayActivity.class).putExtra("PAY_INFO", payInfo));
	}

	public void exitDialog() {
		new AlertDialog.Builder(activity)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// exitGameListener must be set before exitDialog, because both buttons
						// call it without a null check.
						exitGameListener.onSuccess();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitGameListener.onCancel();
					}
				})
				.setCancelable(false)
				.show();
	}

	/** The game account is the chosen sub-account. */
	public String getUid() {
		String subsidiary = UserStore.getSubsidiaryId(activity);
		// For example, a stored subsidiary_id of "12" gives the game "12", and an empty one falls
		// back to the signed-in uid.
		return subsidiary.isEmpty() ? UserStore.getUid(activity) : subsidiary;
	}

	public String getUserName() {
		return UserStore.getUserName(activity);
	}

	public String getSessionId() {
		return UserStore.getToken(activity);
	}

	/** Digits or "". */
	public String getAge() {
		// Age and real-name state are keyed by the account uid, not by the sub-account id that
		// getUid may return.
		String age = UserStore.getAge(activity, UserStore.getUid(activity));
		// For example, "18" is returned as is, while "18岁" becomes "".
		return age.matches("\\d+") ? age : "";
	}

	public boolean isAuthentication() {
		return UserStore.isRealNameVerified(activity, UserStore.getUid(activity));
	}

	public void uploadRole(String roleId, String roleName, String serverId, String serverName) {
		// Failures are only logged, and the game gets no callback either way.
		HttpApi.uploadRole(activity, getUid(), roleId, roleName, serverId, serverName, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtil.debug("uploadRole ok");
			}

			@Override
			public void onFailure(int failCode, String failMsg, Exception e) {
				LogUtil.debug("uploadRole failed: " + failMsg);
			}
		});
	}
}
