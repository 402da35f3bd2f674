/*
 * Starts account login and logout through SdkManager, uploads role data, and relays outcomes to
 * the QuickSDK notifiers. login and logout call SdkManager, and the outcomes handled here come
 * back through the listeners SdkAdapter registers, which call the loginX and logoutX methods. The
 * current UserInfo is the only state: loginSuccessed and switchAccountSuccessed replace it,
 * logoutSuccessed clears it, and getUserInfo returns it or null. A successful login is not
 * notified directly but handed to Connect along with a notifier.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

import android.app.Activity;
import android.util.Log;

import com.cy.yyjia.sdk.center.SdkManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

    /**
     * Null until a login or switch-account success, and set back to null on logout success.
     */
    private UserInfo userInfo = null;
    private String logTag = ActivityAdapter.tag;

    public static UserAdapter getInstance() {
        return UserAdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    @Override
    public void login(Activity activity) {
        Log.d(logTag, "login");
        try {
            SdkManager.getInstance().login();
        } catch (Exception e) {
            // Exceptions thrown while starting login are reported to ExCollector and then sent to
            // the login notifier through the Throwable overload.
            ExCollector.reportError(e, ExNode.LOGIN);
            this.loginFailed(e);
        }

    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * 登录失败
     */
    public void loginFailed(String content) {
        Log.e(logTag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null content becomes an empty string, as in the other String failure paths.
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * 登录失败
     */
    public void loginFailed(Throwable throwable) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void loginSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(logTag, "login successed");
        // A fresh UserInfo replaces any previous one; the token field receives the value
        // SdkAdapter passes as the session id.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);
        // The login notifier is not called here but handed to Connect with the new UserInfo, which
        // getUserInfo already returns while Connect runs.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    @Override
    public void logout(Activity activity) {
        Log.d(logTag, "logout");
        try {
            SdkManager.getInstance().logout();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            // The Throwable overload logs the stack trace and passes the exception's message as it
            // is, possibly null.
            this.logoutFailed(e);
        }

    }

    /**
     * 注销失败
     */
    public void logoutFailed(String content) {
        Log.e(logTag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * 注销失败
     */
    public void logoutFailed(Throwable throwable) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // Cleared before notifying, so getUserInfo returns null inside the notifier's onSuccess.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.d(logTag, "setGameRoleInfo");
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
        // gameRoleInfo must be non-null, because its getters are called right after
        // CheckGameRoleInfo receives it.
        String roleId=gameRoleInfo.getGameRoleID();
        String roleName=gameRoleInfo.getGameRoleName();
        String roleServerId=gameRoleInfo.getServerID();
        String roleServerName=gameRoleInfo.getServerID();
        SdkManager.getInstance().uploadRole(roleId,roleName,roleServerId,roleServerName);
    }

    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * 切换帐号失败
     */
    public void switchAccountFailed(String content) {
        Log.e(logTag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Mirrors loginSuccessed but hands Connect the switch-account notifier instead of the login
     * notifier.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }


}
