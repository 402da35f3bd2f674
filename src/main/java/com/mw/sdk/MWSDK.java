package com.mw.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.mw.sdk.base.IActivityCallback;
import com.mw.sdk.base.IMWSDKListener;
import com.mw.sdk.log.SdkLogger;
import com.mw.sdk.verify.UToken;
import com.mw.sdk.verify.VerifyClient;

/**
 * The platform core: holds the game activity and the settings, builds the channel's user and pay
 * plugins, hands the activity's lifecycle on to the callback a plugin registers, and passes the
 * plugins' results to the listener (MWPlatform).
 */
public class MWSDK {
	private static final String TAG = "MWSDK";
	/** The settings file in the app's assets. */
	public static final String CONFIG_FILE = "mw_sdk_config.properties";

	/**
	 * Created lazily on first use and never replaced, so its state lasts for the whole process.
	 */
	private static MWSDK instance;

	private Application application;
	private Activity context;
	private SDKParams sdkParams;
	private IUser userPlugin;
	private IPay payPlugin;
	private IActivityCallback activityCallback;
	private IMWSDKListener listener;
	private UToken uToken;
	/**
	 * Starts empty rather than null.
	 */
	private String realNameInfo = "";
	private String loginType;

	private MWSDK() {
	}

	public static MWSDK getInstance() {
		if (instance == null) {
			instance = new MWSDK();
		}
		return instance;
	}

	/**
	 * Keeps only the Application; the settings are read later, in onAppCreate.
	 */
	public void onAppAttachBaseContext(Application app, Context base) {
		this.application = app;
	}

	public void onAppCreate(Application app) {
		this.application = app;
		// Read here so the settings exist before any activity; init reads them only if this did
		// not run.
		this.sdkParams = new SDKParams(ResourceUtils.loadAssetProperties(app, CONFIG_FILE));
	}

	public void onTerminate() {
		SdkLogger.debug(TAG, "onTerminate");
	}

	/**
	 * Keeps the activity, reads the settings unless the Application already did, and builds the
	 * plugins the settings name through their (Activity) constructors. A plugin class that cannot be
	 * loaded is logged and left out.
	 */
	public void init(Activity activity) {
		this.context = activity;
		// Drops the previous activity's callback and token, so a re-init starts with no login and
		// no stale hooks. A plugin constructor called below may register a new callback.
		this.activityCallback = null;
		this.uToken = null;
		if (sdkParams == null) {
			sdkParams = new SDKParams(ResourceUtils.loadAssetProperties(activity, CONFIG_FILE));
		}
		// Both plugins are rebuilt on every init. Either may end up null, and callers check for
		// that.
		userPlugin = newPlugin("MW_USER_PLUGIN", IUser.class, activity);
		payPlugin = newPlugin("MW_PAY_PLUGIN", IPay.class, activity);
	}

	private <T> T newPlugin(String key, Class<T> type, Activity activity) {
		String className = sdkParams.getString(key);
		if (ResourceUtils.isBlank(className)) {
			SdkLogger.error(TAG, "no plugin set for " + key);
			return null;
		}
		// Catches Throwable, so a missing channel library (a linkage error) only drops the plugin.
		// The class needs a public (Activity) constructor; a missing constructor, a failing
		// constructor or a wrong type all end in the catch.
		try {
			return type.cast(Class.forName(className).getConstructor(Activity.class).newInstance(activity));
		} catch (Throwable e) {
			SdkLogger.error(TAG, "插件加载失败 " + className + ": " + e);
			return null;
		}
	}

	public IUser getUser() {
		return userPlugin;
	}

	public IPay getPay() {
		return payPlugin;
	}

	public void setSDKListener(IMWSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		this.activityCallback = callback;
	}

	public void setEnableLog(boolean enable) {
		SdkLogger.setEnable(enable);
	}

	public void onCreate() {
		if (activityCallback != null) {
			activityCallback.onCreate();
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) {
			activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	/** Also comes from the Application, before any activity. */
	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onResult(int code, String msg) {
		SdkLogger.debug(TAG, "onResult " + code + " " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	/**
	 * The plugin's login token: it is checked with the platform's auth server on a worker thread,
	 * and the result goes to the listener on the main thread.
	 */
	public void onLoginResult(final String result) {
		// The raw channel result goes out at once, before authentication finishes.
		if (listener != null) {
			listener.onLoginResult(result);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		// Auth runs on its own thread and the outcome is posted back, so uToken and the listener
		// are only touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UToken token = VerifyClient.authenticate(result);
				main.post(new Runnable() {
					@Override
					public void run() {
						// A failed check also clears the token of any earlier login.
						uToken = token.isSuc() ? token : null;
						if (listener != null) {
							listener.onAuthResult(token);
						}
					}
				});
			}
		}).start();
	}

	public void onLogout() {
		// Cleared before the listener is told, so getUToken already returns null inside onLogout.
		uToken = null;
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onRealName(String realNameJson) {
		if (listener != null) {
			listener.onRealNameResult(realNameJson);
		}
	}

	public void setRealNameInfo(String json) {
		this.realNameInfo = json;
	}

	public String getRealNameInfo() {
		return realNameInfo;
	}

	public void setLoginType(String type) {
		this.loginType = type;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/** Null until a login passed the platform's auth, and again after a logout. */
	public UToken getUToken() {
		return uToken;
	}

	/**
	 * Gives the default before the settings are loaded and when a key is missing.
	 */
	private String param(String key, String defaultValue) {
		String value = sdkParams == null ? null : sdkParams.getString(key);
		return value == null ? defaultValue : value;
	}

	public String getAppID() {
		return param("MW_APPID", "");
	}

	public String getAppKey() {
		return param("MW_APPKEY", "");
	}

	public String getGameID() {
		return param("MW_GAMEID", "");
	}

	public String getCurrChannel() {
		return param("MW_CHANNEL", "");
	}

	public String getAuthURL() {
		return param("MW_AUTH_URL", "");
	}

	public String getOrderURL() {
		return param("MW_ORDER_URL", "");
	}

	/** The base URL RoleReporter adds its /api/... paths to. */
	public String getRoleURL() {
		return param("MW_ROLE_URL", "");
	}

	/** "0": the channel's F-coin payment is not offered. */
	public String getCanUseFMoney() {
		return param("MW_CAN_USE_FMONEY", "0");
	}
}
