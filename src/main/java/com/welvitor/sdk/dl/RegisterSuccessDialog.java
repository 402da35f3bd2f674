/*
 * Creates an account automatically the moment its view is built, then fills the account and
 * password fields with the server-generated values so the user can see them. Tapping confirm
 * validates the two fields and logs in with them. A successful login stores the user in the SDK
 * and saves the credentials locally when the uid and password are present. checkIDcard then picks
 * the next screen: phone binding, ID-card binding, or immediate login success.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.SDKConfig;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.BaiduUtils;
import com.welvitor.sdk.utils.GDTUtils;
import com.welvitor.sdk.utils.KuaiShouUtils;
import com.welvitor.sdk.utils.TouTiaoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册成功的弹窗
 */
public class RegisterSuccessDialog extends MyBaseDialog {
    private static RegisterSuccessDialog instance;

    EditText et_phone;// 用户名
    EditText et_setpwd;// 密码
    RelativeLayout rlt_login;// 确定
    private String TAG = "LoginDialog";


    public RegisterSuccessDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AFResourceUtil.getLayoutId(act, "fragment_register_success");
    }

    @Override
    protected void onView(View parent, Bundle savedInstanceState) {
        rlt_login = (RelativeLayout) findView("rlt_login");// 确定
        et_phone = (EditText) findView("et_phone");// 用户名
        et_setpwd = (EditText) findView("et_setpwd");// 密码
        rlt_login.setOnClickListener(onClickListener);
        // Runs on every onView, so each time the view is built a fresh account is requested.
        this.quickRegister();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rlt_login) {//立即登录
                String phone = et_phone.getText().toString();// 账号
                String setpwd = et_setpwd.getText().toString().trim();// 密码
                // The account must be non-empty and the password at least 6 characters; for
                // example, "abc12" is rejected.
                if (attemptToResetPwd(phone, setpwd)) {// 登录验证
                    login(phone, setpwd, "", "");
                }
            }
            }
    };
    private boolean attemptToResetPwd(String account, String setPwd) {
        if (TextUtils.isEmpty(account)) {
            showToats("请输入账号");
            return false;
        }
        if (setPwd.length() < 6) {
            showToats( "密码不能少于6位");
            return false;
        }
        return true;
    }
    private void quickRegister() {
        // POSTs the payload from DataInterface.getQuickRegister to the create-user endpoint; the
        // confirm button stays disabled until this request ends.
        new NewThread().excute4Post(act, DataInterface.getNewApi5("user/createUser"), new ForResult() {

            public void beginOnNetWork(String url) {
                rlt_login.setClickable(false);
            }

            @Override
            public void onError(int code, String message) {
                rlt_login.setClickable(true);
                showToats(message);
            }

            @Override
            public void onSuccess(String message, String data) {
                rlt_login.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString gives "" for a missing key instead of throwing, so a JSONException
                    // here comes only from data that is not a JSON object.
                    String count = jsonObject.optString("account");
                    String password = jsonObject.optString("password");

                        // 上报注册事件
                        TouTiaoUtils.onRegister("quickRegister");
                        KuaiShouUtils.onRegister();
                        GDTUtils.onRegister("quickRegister");
                        BaiduUtils.onRegister(count);

                    // The generated credentials are placed in the editable fields, and the login
                    // uses whatever the fields hold when confirm is tapped.
                    et_phone.setText(count);
                    et_setpwd.setText(password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, DataInterface.getQuickRegister(act));

    }
    @SuppressLint("WrongConstant")
    public void login(String userName, String password, String cpOrderID, String extrasParams) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("login"), new ForResult() {

            public void beginOnNetWork(String url) {
            }

            @Override
            public void onError(int code, String message) {
                showToats(message);
            }

            @Override
            public void onSuccess(String message, String data) {
                // A response that does not produce a user only shows a toast; no callback is
                // notified here.
                UserInfo userInfo = UserInfo.newUserInfoWithJson(data);
                if (userInfo != null) {
                    QmSDK.setUserInfo(userInfo);
                    // Credentials are saved locally only when both uid and password are non-empty.
                    if (!TextUtils.isEmpty(userInfo.getUid())
                            && !TextUtils.isEmpty(userInfo.getPassword())) {
                        UserInfo ui = new UserInfo(userInfo.getAccount(),
                                userInfo.getPassword());
                        UserDao.getInstance(act).insertUser(ui);
                    }
                    checkIDcard(userInfo);
                } else {
                    showToats("用户数据异常");
                }

            }
        }, DataInterface.getLogin(userName, password, act));
    }
    /* 登录校验实名认证（实名制） */
    public void checkIDcard(UserInfo userInfo) {
        // 未绑定手机号且需要验证，先绑定手机
        if (TextUtils.isEmpty(userInfo.getPhoneNum()) && SDKConfig.getIs_verified().equals("1")) {
            // The phone check comes first: when the verified flag is "1" and no phone is bound,
            // phone binding is shown even if the ID-card fields are already filled.
            dismissDialog();
            dismiss();
            new BindPhoneDialog(act).show();
        } else if (!TextUtils.isEmpty(userInfo.getIdcardName()) && !TextUtils.isEmpty(userInfo.getIdcardNum())) {// 账号有实名验证信息，直接登录
            // Both identity fields are present, so the SDK login success is reported right after
            // the dialogs close.
            dismiss();
            dismissDialog();
            closeAllDialog();
            QmSDK.getInstance().onLoginSuccess(act);
        } else {//账号未实名认证，显示绑定身份证弹窗，判断是否认证
            // With the flag set to "1", identity binding is required before login succeeds; with
            // any other value, login succeeds at once.
            if (SDKConfig.getIs_verified().equals("1")) {
                dismiss();
                dismissDialog();
                closeAllDialog();
                new BindIDcarDialog(act).show();
            } else {// 无需验证，直接登录
                dismiss();
                dismissDialog();
                closeAllDialog();
                QmSDK.getInstance().onLoginSuccess(act);
            }
        }

    }

}
