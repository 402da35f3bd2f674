/*
 * Runs phone-number registration: the user enters a user name, phone, SMS code and password,
 * requests the code, and then submits the form. Code requests and registration are both POSTed
 * through NewThread. A successful registration reads the server-assigned account, logs in with it
 * and the typed password, and reports the registration to four reporting helpers. After login,
 * checkIdCard decides whether to show identity binding or finish the SDK login. The ReTimeCount
 * countdown and the send-code request share the tv_getcode button.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.SDKConfig;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.inter.LoginCallback;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.BaiduUtils;
import com.welvitor.sdk.utils.GDTUtils;
import com.welvitor.sdk.utils.KuaiShouUtils;
import com.welvitor.sdk.utils.LogUtil;
import com.welvitor.sdk.utils.TouTiaoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends MyBaseDialog {
    TextView tv_getcode;//获取验证码button
    EditText et_phone;// 手机号
    EditText et_code;// 验证码
    EditText et_setpwd;// 设置密码
    RelativeLayout rlt_login;// 注册button
    TextView tv_xieyi;// 协议
    ImageView iv_back;// 返回
    CheckBox cb_xieyi;// 同意协议checkBox
    EditText et_username;// 用户名
    /**
     * Starts true to match the checkbox's assumed default and is kept in step by the checkbox
     * listener; while false, the register click stops before any field is read.
     */
    private boolean isAgreeXieyi = true;// 默认同意协议
    /**
     * A new timer is built on every valid code request but is started only when the send succeeds,
     * so a failed send never begins a countdown.
     */
    private ReTimeCount reTimer;
    /**
     * Read once, when the dialog is constructed; it may be null, so every use is guarded.
     */
    LoginCallback loginCallback = QmSDK.getInstance().getLoginCallback();
    public RegisterDialog(@NonNull Activity context) {
        super(context);
    }
    @Override
    protected int getLayoutId() {
        return super.findXmlId("dl_registerbyphone");
    }

    @Override
    protected void onView(View parent, Bundle savedInstanceState) {
        tv_getcode = (TextView) findView("tv_getcode");// 获取验证码
        tv_getcode.setOnClickListener(onClickListener);
        et_phone = (EditText) findView("et_phone");
        et_code = (EditText) findView("et_code");
        et_setpwd = (EditText) findView("et_setpwd");
        rlt_login = (RelativeLayout) findView("rlt_login");// 立即注册
        rlt_login.setOnClickListener(onClickListener);
        tv_xieyi = (TextView) findView("tv_xieyi");// 用户协议
        tv_xieyi.setOnClickListener(onClickListener);
        iv_back = (ImageView) findView("iv_back");// 返回
        iv_back.setOnClickListener(onClickListener);
        cb_xieyi = (CheckBox) findView("cb_xieyi");
        et_username = (EditText) findView("et_username");// 用户名
        // 同意协议
        cb_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This is the only writer of isAgreeXieyi after construction.
                isAgreeXieyi = isChecked;
            }
        });
    }

    /**
     * One listener serves four views and picks its branch by reference equality; the checks are
     * separate ifs, but a view matches at most one of them.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_back) { // 返回
                // Both base-class close calls run before the login dialog opens, so this dialog is
                // not left under it.
                dismiss();
                dismissDialog();
                new LoginDialog(act).show();
            }

            if (v == tv_getcode) { // 获取验证码
                String phone = et_phone.getText().toString();
                // An empty field is checked before the format check so the user sees the more
                // specific message.
                if (TextUtils.isEmpty(phone)) {
                    showToats("请输入您的手机号码");
                    return;
                }
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请输入正确的手机号");
                    return;
                }
                // 倒计时
                reTimer = new ReTimeCount(60000, 1000);
                 // The timer is 60 s long with 1 s ticks; for example, 45300 ms left shows "45s"
                 // because the division truncates.
                 getRegistCode(phone);
            }
            if (v == rlt_login) {
                // The agreement is checked first, so no field validation or request happens
                // without consent.
                if (!isAgreeXieyi) {
                    Toast.makeText(act, "请先勾选同意用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = et_phone.getText().toString();
                String code = et_code.getText().toString().trim();
                String setpwd = et_setpwd.getText().toString().trim();
                String name = et_username.getText().toString().trim();
                // The request is sent only when every field rule passes; otherwise a toast names
                // the first failing field.
                if (attemptToResetPwd(name, phone, code, setpwd)) {// 注册验证
                    register(name, phone, code, setpwd);

                }
            }
            if (v == tv_xieyi) { // 用户协议点击
                dismiss();
                dismissDialog();
                // The agreement screen replaces this dialog rather than stacking on it.
                new AgreementDialog(act).show();
            }

        }
    };

    /* 注册校验 */
    private boolean attemptToResetPwd(String name, String account, String code, String setPwd) {
        // The checks stop at the first failure, so only one toast is shown; for example, a trimmed
        // name "abc12" (5 characters) fails here before the phone is checked.
        if (name.length() < 6) {
            showToats("账号不能少于6位");
            return false;
        }
        if (!AppUtil.checkPhoneNumberOrEmail(account)) {
            showToats("请输入正确的账号");
            return false;
        }
        // The code is only required to be non-empty; its format is left to the server.
        if (code.equals("")) {
            showToats("请输入验证码");
            return false;
        }
        if (setPwd.length() < 6) {
            showToats("密码不能少于6位");
            return false;
        }
        return true;
    }

    /**
     * Countdown that keeps the send-code button disabled and shows the seconds left until it can
     * be pressed again.
     */
    private class ReTimeCount extends CountDownTimer {

        public ReTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // This runs on every tick because onSuccess re-enables the button just before the
            // timer starts; the first tick disables it again.
            tv_getcode.setClickable(false);
            tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the full 60 s has passed.
            tv_getcode.setText("获取验证码");
            tv_getcode.setClickable(true);
            reTimer.cancel();
        }
    }
    /* 获取注册验证码 */
    private void getRegistCode(String phone) {
        // Disabled at once so repeated taps cannot send several requests; only onError or
        // onSuccess re-enable it.
        tv_getcode.setClickable(false);
        // POSTs the phone payload built by DataInterface.getCode to the SMS register-code
        // endpoint.
        new NewThread().excute4Post(act, DataInterface.getNewApi5("sms/sendRegisterAuthCode"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
                tv_getcode.setClickable(false);
            }

            @Override
            public void onError(int code, String message) {
                showToats(message);
                tv_getcode.setClickable(true);
            }

            @Override
            public void onSuccess(String message, String data) {
                tv_getcode.setClickable(true);
                // reTimer was assigned in the click handler before this request started, so it is
                // non-null here.
                reTimer.start();// 开始倒计时
                showToats(message);
            }
        }, DataInterface.getCode(phone));

    }
    private void register(String name, String phone, String code, String setPwd) {
        // Hides the keyboard by using the password field's window token before the network call.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软件盘
        imm.hideSoftInputFromWindow(et_setpwd.getWindowToken(), 0);
        // The button is disabled when the request begins and re-enabled on either outcome.
        new NewThread().excute4Post(act, DataInterface.getNewApi5("user/register"), new ForResult() {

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
                    // getString throws when "account" is absent; the catch then only prints, so
                    // neither the login nor the reporting calls run.
                    JSONObject jsonObject = new JSONObject(data);
                    String account = jsonObject.getString("account");
                    // Logs in with the account the server returned, not the typed name, plus the
                    // password the user typed; the reporting calls after it run without waiting
                    // for the login result.
                    login(account, setPwd,act);
                        TouTiaoUtils.onRegister("phone");
                        KuaiShouUtils.onRegister();
                        GDTUtils.onRegister("phone");
                        BaiduUtils.onRegister(account);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, DataInterface.getRegister(name, phone, code, setPwd,act));

    }


    /**
     * POSTs the credentials to the login endpoint; on success it stores the user in the SDK, saves
     * the credentials locally when possible, and hands off to checkIdCard.
     */
    @SuppressLint("WrongConstant")
    public void login(String userName, String password, final Context context) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("login"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
                rlt_login.setClickable(false);
            }

            @Override
            public void onError(int code, String message) {
                rlt_login.setClickable(true);
                LogUtil.i(getTag(), "登录失败");
                showToats(message);
                // Every login failure path notifies the SDK's login callback when one is set;
                // onError also shows the server message.
                if (loginCallback != null) {
                    loginCallback.onLoginFailure();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                rlt_login.setClickable(true);
                // A null result means the response could not be turned into a user, and this is
                // treated as a login failure.
                UserInfo userInfo = UserInfo.newUserInfoWithJson(data);
                if (userInfo != null) {
                    QmSDK.setUserInfo(userInfo);
                    // The local save happens only when both uid and password are non-empty, and it
                    // keeps just the account and password pair.
                    if (!TextUtils.isEmpty(userInfo.getUid())
                            && !TextUtils.isEmpty(userInfo.getPassword())) {
                        UserInfo ui = new UserInfo(userInfo.getAccount(),
                                userInfo.getPassword());
                        UserDao.getInstance(act).insertUser(ui);
                    }

                    // Must run after setUserInfo, because checkIdCard reads the user back from
                    // QmSDK.
                    checkIdCard();
                } else if (loginCallback != null) {
                    loginCallback.onLoginFailure();
                }

            }
        }, DataInterface.getLogin(userName, password,context));
    }

    public void checkIdCard() {
        // Missing either the name or the number counts as not verified; for example, a name with
        // an empty number still takes this branch.
        if (TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardName())
                || TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardNum())) {
            // 未实名：需要验证时显示绑定身份证弹窗，否则直接登录成功
            if (SDKConfig.getIs_verified().equals("1")) {
                // Dialogs are closed before BindIDcarDialog is shown, so the binding screen opens
                // alone and login success is not reported yet.
                closeAllDialog();
                dismiss();
                new BindIDcarDialog(act).show();
            } else {
                QmSDK.getInstance().onLoginSuccess(act);
                dismiss();
                closeAllDialog();
            }

        } else {
            // Both identity fields are present, so login completes with no binding step.
            QmSDK.getInstance().onLoginSuccess(act);
            dismiss();
            closeAllDialog();
        }
    }

}
