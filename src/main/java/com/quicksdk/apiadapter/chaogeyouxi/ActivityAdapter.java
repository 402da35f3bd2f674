/*
 * Receives QuickSDK's activity lifecycle callbacks for this channel and forwards them to the
 * channel SdkManager. onApplicationInit must run first: it stores the context that getResId uses
 * and builds the log tag from the configured channel name. onCreate registers an init listener
 * that reports the result to SdkAdapter, then starts SDK init. Resume, pause and destroy are
 * forwarded to SdkManager, while the other callbacks only log. onDestroy clears the context, so
 * getResId works only between onApplicationInit and onDestroy.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.InitListener;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Empty until onApplicationInit runs. ExtendAdapter and PayAdapter copy this value when their
     * singletons are created, so they keep "" if they are created earlier.
     */
    public static String tag = ""; // 渠道标记

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading
     * guarantees a single instance.
     */
    private static class AdapterHolder {
        static ActivityAdapter instance = new ActivityAdapter();
    }

    private static Context context;

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Looks up a resource id by name and type in the app's own package; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public static int getResId(String resourceID, String resourceType) {
        return context.getResources().getIdentifier(resourceID, resourceType,
                context.getPackageName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        // 初始化Context
        ActivityAdapter.context = context;
        String channelName = AppConfig.getInstance().getConfigValue(
                "quicksdk_channel_name");
        // For a configured channel name "abc", log lines are tagged "channel.abc".
        tag = "channel." + channelName;
        Log.i(tag, "onApplicationInit");

    }

    @Override
    public void onCreate(final Activity activity) {
        Log.i(tag, "onCreate");
        // 启动渠道SDK初始化操作

        /*
         * SDK初始化
         */
        SdkManager.getInstance().setDebug(true);
        // The listener is set before init so the init result has somewhere to go. On success,
        // SdkAdapter is told first and then registers its listeners with this activity.
        SdkManager.getInstance().setInitListener(new InitListener() {
            @Override
            public void onError(String msg) {
                Log.d(tag, "init  onError");
                SdkAdapter.getInstance().initFailed(msg);
            }

            @Override
            public void onSuccess() {
                SdkAdapter.getInstance().initSuccessed();
                SdkAdapter.getInstance().initSdkListener(activity);
                Log.d(tag, "init  onSuccess");
            }
        });
        // init is called before the onCreate lifecycle call, keeping the SDK's required order.
        SdkManager.getInstance().init(activity);
        /* Activity的生命周期函数 */
        SdkManager.getInstance().onCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");

    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        /* Activity的生命周期函数 */
        SdkManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        /* Activity的生命周期函数 */
        SdkManager.getInstance().onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        ActivityAdapter.context = null;
        /*
         * Activity的生命周期函数
         */
        SdkManager.getInstance().onDestroy(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");

    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");

    }

}
