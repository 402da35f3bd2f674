/*
 * Exposes QuiSDK's account functions through IUser. Constructing it runs QuiSDK.initSDK with
 * MWSDK's params, so the activity callback is registered before any user call. Each supported call
 * forwards to the QuiSDK singleton, and the activity passed to the constructor is not kept.
 */
package com.mw.sdk;

import android.app.Activity;

import com.mw.sdk.utils.Arrays;

public class QuiUser implements IUser {

    /**
     * isSupportMethod checks names against this list; loginCustom and postGiftCode are not in it.
     */
    private String[] supportedMethods = {"login", "switchLogin", "submitExtraData",
             "showAccountCenter", "logout", "realNameRegister", "queryAntiAddiction", "exit"};

    public QuiUser(Activity context) {
        QuiSDK.getInstance().initSDK(MWSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        QuiSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String customParams) {
        
    }

    @Override
    public void switchLogin() {
        QuiSDK.getInstance().switchLogin();
    }

    @Override
    public boolean showAccountCenter() {
        QuiSDK.getInstance().showUserCenter(); 
        // Always returns false, whatever showUserCenter does.
        return false;
    }

    @Override
    public void logout() {
        QuiSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        QuiSDK.getInstance().submitGameData(data);
    }
    @Override
    public void exit() {
        QuiSDK.getInstance().exit();
    }


    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }
}
