/*
 * Hosts the third-party sign-in flow: onCreate builds a LoginDialog, and results for request code
 * 1000 either reopen that dialog or go to handleLoginResult. On a completed sign-in, the returned
 * uid and profile fields go to HttpApi.thirdPartyLogin. Its success callback stores cookies, the
 * auth value, account data and per-user verification flags in UserStore, then marks SdkCenter as
 * logged in. Both callbacks end by dismissing the LoadingDialog and finishing the activity, and
 * server or JSON errors are reported through the SdkCenter login listener.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.LoginType;
import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.data.UserStore;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.util.JsonUtil;
import com.cy.yyjia.sdk.util.LogUtil;
import com.cy.yyjia.sdk.util.ResourceUtil;
import com.cy.yyjia.sdk.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity{

    /**
     * Same object as this; kept so the anonymous HttpCallback can pass the activity to UserStore,
     * ToastUtil and finish.
     */
    private LoginActivity activity;
    /**
     * Created in onCreate and reopened from onActivityResult whenever a sign-in returns without
     * onComplete.
     */
    private LoginDialog loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must come before any content is added to the window, or the platform throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginHelper = new LoginDialog(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled; any other code gets just the superclass call.
        if (requestCode == 1000) {
            // A cancelled sign-in may come back without data or action: the login shows again.
            String action = data == null ? null : data.getStringExtra("action");
            LoadingDialog.dismiss();
            // An action of onComplete means data was non-null, so handleLoginResult can read
            // extras from it without its own null check.
            if("onComplete".equals(action)) {
                handleLoginResult(requestCode, resultCode, data);
            }else{
                loginHelper.show(activity);
            }
        }
    }

    private void handleLoginResult(int requestCode, int resultCode, Intent data) {

        // Any result code other than RESULT_OK is ignored: the activity stays open, and the caller
        // has already dismissed the loading dialog.
        if (resultCode == RESULT_OK) {
            String action = data.getStringExtra("action");
            String uid = data.getStringExtra("uid");
            String openid = data.getStringExtra("openid");
            String unionid = data.getStringExtra("unionid");
            String iconUrl = data.getStringExtra("iconurl");
            String name = data.getStringExtra("name");
            String loginWay = data.getStringExtra("loginWay");
            try {
                // A completed sign-in without a uid is treated like a non-completed action:
                // dismiss and finish, with no listener call.
                if (!"onComplete".equals(action) || TextUtils.isEmpty(uid)) {
                    LoadingDialog.dismiss();
                    activity.finish();
                } else if (action.equals("onComplete")) {
                    // These encoded values are what UserStore keeps below as the stored user name
                    // and password.
                    String encodedUid = URLEncoder.encode(uid, "UTF-8");
                    String encodedName = URLEncoder.encode(uid, "UTF-8");

                    HttpApi.thirdPartyLogin(activity, "" + URLEncoder.encode(uid, "UTF-8"), URLEncoder.encode(uid, "UTF-8"), LoginType.THIRD_PARTY, uid,
                            openid, unionid, name,iconUrl, new HttpCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        // getString throws JSONException if the reply lacks
                                        // cookies, userInfo or any userInfo field read below; the
                                        // catch then finishes the activity and reports onError.
                                        JSONObject jObj1 = new JSONObject(response);
                                        List<CookiesInfo> cookiesList = JsonUtil.parseList(jObj1.getString("cookies"), CookiesInfo.class);
                                        String cookiesStr = "";
                                        // Each cookie is appended as name=value;&, so cookies a=1
                                        // and auth_t=2 give a=1;&auth_t=2;&; a cookie whose name
                                        // contains auth also has its value saved on its own, and
                                        // with several such cookies the last one wins.
                                        for (CookiesInfo cf: cookiesList) {
                                            if (cf.getName().contains("auth")) { //保存cookies
                                                UserStore.saveAuth(activity, cf.getValue());

                                            }
                                            cookiesStr += cf.getName() + "=" + cf.getValue()+";&";
                                        }

                                        UserStore.saveCookies(activity, cookiesStr);
                                        JSONObject jObj = new JSONObject(jObj1.getString("userInfo"));
                                        String mid = jObj.getString("uid");

                                        String mRealName = jObj.getString("realName");
                                        String mIdCard = jObj.getString("idCard");
                                        String mAge = jObj.getString("age");
                                        String telphone = jObj.getString("telphone");

                                        // saveUid must run before the per-user calls below, which
                                        // key their flags by UserStore.getUid and so by this
                                        // server uid.
                                        UserStore.saveUid(activity, mid);
                                        UserStore.saveUserName(activity, encodedName);
                                        UserStore.savePassword(activity, encodedUid);

                                        UserStore.setLoggedIn(activity, true);
                                        UserStore.setAutoLogin(activity, true);
                                        UserStore.saveAccount(activity, encodedName, encodedUid);
                                        // An empty telephone marks the phone as unbound; an empty
                                        // idCard likewise marks real-name verification as false.
                                        if (TextUtils.isEmpty(telphone)) {

                                            UserStore.setPhoneBound(activity, false, UserStore.getUid(activity));
                                        }else {
                                            UserStore.setPhoneBound(activity, true, UserStore.getUid(activity));
                                        }
                                        if (TextUtils.isEmpty(mIdCard)) {
                                            UserStore.setRealNameVerified(activity, false, UserStore.getUid(activity));
                                        } else {
                                            UserStore.setRealNameVerified(activity, true, UserStore.getUid(activity));
                                        }
                                        UserStore.saveRealName(activity, mRealName, UserStore.getUid(activity));
                                        UserStore.saveIdCard(activity, mIdCard, UserStore.getUid(activity));
                                        UserStore.saveAge(activity, mAge, UserStore.getUid(activity));

                                        SdkCenter.getInstance().onLoggedIn();
                                        SdkCenter.getInstance().loggedIn = true;

                                        ToastUtil.show(activity, ResourceUtil.getString(activity, "yyj_sdk_login_success"));
                                        activity.finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        activity.finish();
                                        SdkCenter.getInstance().getLoginListener().onError(e.toString());
                                    }
                                    // Reached after both the success path and the JSON-error path.
                                    LoadingDialog.dismiss();
                                }

                                @Override
                                public void onFailure(int failCode, String failMsg, Exception e) {
                                    SdkCenter.getInstance().getLoginListener().onError(failMsg);
                                    ToastUtil.show(activity, failMsg);
                                    LoadingDialog.dismiss();
                                    activity.finish();
                                }
                            });
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; if it did, no server call would be made.
                e.printStackTrace();
            }
            // Logged for every RESULT_OK result, including the early-finish branch.
            LogUtil.debug("thirdPartyLogin onComplete");

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0){

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Empty body: the back button does not close this activity, which closes through the finish()
     * calls in the login flow.
     */
    @Override
    public void onBackPressed() {
    }


}
