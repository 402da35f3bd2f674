/*
 * Bridges the SdkManager singleton to the QuickSDK notifiers for init, exit, login, pay and
 * logout. initSdkListener registers four listeners on SdkManager. Login and logout events are
 * forwarded to UserAdapter, pay events to PayAdapter, and exit events come back to exitSuccessed
 * and exitFailed here. Each success or failure helper logs first and then calls the matching
 * QuickSDK notifier only when one is set, so with no notifier the event ends at the log.
 * Exceptions thrown while starting an exit are sent to ExCollector before becoming a failure
 * callback.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

import android.app.Activity;
import android.util.Log;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * Uses ActivityAdapter's tag so these logs share one tag with the other adapters; it is static
     * because the static printThrowableInfo also logs with it.
     */
    private static String logTag = ActivityAdapter.tag;
    /**
     * Never reassigned in this class, so isShowExitDialog reports true.
     */
    private boolean showExitDialog = true;

    /**
     * Every caller gets the one instance created in SdkAdapterHolder, so listeners registered
     * through it and calls from UserAdapter use the same object.
     */
    public static SdkAdapter getInstance() {
        return SdkAdapterHolder.instance;
    }

    /**
     * Logs the full stack trace between begin and end markers; UserAdapter's Throwable failure
     * paths reuse it as well.
     */
    public static void printThrowableInfo(Throwable throwable) {
        Log.e(logTag, "====printThrowableInfo begin====");
        // Captures printStackTrace output into a string so it goes through Log.e under the adapter
        // tag instead of standard error.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        throwable.printStackTrace(writer);
        String exStr = stringWriter.toString();
        Log.e(logTag, exStr);
        Log.e(logTag, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {
        Log.d(logTag, "exit");
        // Success is not reported here; exitSuccessed and exitFailed(String) are called from the
        // ExitGameListener registered in initSdkListener.
        try {
            SdkManager.getInstance().exitDialog();
        } catch (Exception e) {
            // The error is reported to ExCollector first, and then QuickSDK is notified with the
            // exception's message.
            ExCollector.reportError(e, ExNode.EXIT);
            this.exitFailed(e);
        }

    }

    public void exitFailed(String content) {
        Log.e(logTag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            // A null content is passed on as an empty string, and the second argument is an empty
            // string.
            QuickSDK.getInstance().getExitNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void exitFailed(Throwable throwable) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(throwable);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            // getMessage may be null, and unlike the String overload it is passed on without the
            // empty-string substitution.
            QuickSDK.getInstance().getExitNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.0.8";
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public void init(Activity activity) {
        Log.d(logTag, "init");
    }

    public void initFailed(String content) {
        Log.e(logTag, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void initFailed(Throwable throwable) {
        Log.e(logTag, "init failed");
        printThrowableInfo(throwable);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    /**
     * The activity is captured by the login and logout callbacks, for the server login in
     * UserAdapter and for hiding the float view.
     */
    public void initSdkListener(final Activity activity) {
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onCancel() {
                UserAdapter.getInstance().loginCanceled();
            }

            @Override
            public void onError(String msg) {
                UserAdapter.getInstance().loginFailed(msg);
            }

            @Override
            public void onSuccess() {
                // The account data is read back from SdkManager instead of from callback
                // arguments, and the session id becomes the UserInfo token.
                String uid = SdkManager.getInstance().getUid();
                String userName = SdkManager.getInstance().getUserName();
                String sessionId = SdkManager.getInstance().getSessionId();
                UserAdapter.getInstance().loginSuccessed(activity, uid, userName, sessionId);
                // Adult status and age go to ExtendAdapter after loginSuccessed has handed the
                // account to Connect.
                boolean authentication=SdkManager.getInstance().isAuthentication();
                String age=SdkManager.getInstance().getAge();
                ExtendAdapter.getInstance().setAdultChannel(authentication);
                // An empty age string is mapped to "0" before parsing, so "" gives 0 and "18"
                // gives 18.
                ExtendAdapter.getInstance().setAgeChannel(Integer.parseInt(age.isEmpty()?"0":age));
            }
        });
        SdkManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void onCancel() {
                PayAdapter.getInstance().payCanceled();
            }

            @Override
            public void onError() {
                // The listener supplies no error detail, so a fixed message is sent.
                PayAdapter.getInstance().payFailed("支付失败!");
            }

            @Override
            public void onSuccess(String orderno, String outOrderNo) {
                // Both order numbers are ignored, and only success is signalled.
                PayAdapter.getInstance().paySuccessed();
            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            // A canceled logout sends nothing to QuickSDK.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {
                UserAdapter.getInstance().logoutFailed("注销失败");
            }

            @Override
            public void onSuccess() {
                UserAdapter.getInstance().logoutSuccessed();
                // Hides the float view using the activity captured when the listeners were
                // registered.
                SdkManager.getInstance().hideFloatView(activity);
            }
        });

        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {
            @Override
            public void onCancel() {
                // Dismissing the exit dialog reaches QuickSDK as an exit failure with a fixed
                // message.
                SdkAdapter.this.exitFailed("取消退出!");
            }

            @Override
            public void onSuccess() {
                SdkAdapter.this.exitSuccessed();
            }
        });
    }

    public void initSuccessed() {
        Log.d(logTag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }


}
