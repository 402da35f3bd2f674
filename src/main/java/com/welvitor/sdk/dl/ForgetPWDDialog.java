/*
 * Resets a forgotten password and then signs the user straight in with the new one. One shared
 * click listener tells the back, get-code and submit views apart by identity. A valid code request
 * calls getCode, which starts a 60-second TimeCount only when the server reports success. A valid
 * submit calls resetPwd, whose success chains into login and then checkID. checkID either reports
 * login success or opens the ID-card binding dialog. mTimer must exist before getCode's success
 * callback runs, so the click handler assigns it just before calling getCode.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.SDKConfig;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.inter.LoginCallback;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;

public class ForgetPWDDialog extends MyBaseDialog {

    /**
     * Created anew on each valid code request and started only from getCode's success callback, so
     * a failed request shows no countdown.
     */
    private TimeCount mTimer;

    /**
     * A field initializer, so it is read once when the dialog is constructed.
     */
    LoginCallback loginCallback = QmSDK.getInstance().getLoginCallback();

    public ForgetPWDDialog(Activity act) {
        super(act);
    }

    ImageView iv_back;
    TextView tv_find_getcode;//获取验证码
    EditText et_find_phone;//手机号码
    EditText et_find_setpwd;//设置密码
    EditText et_find_code;//输入验证码
    EditText et_uid;
    RelativeLayout rlt_login;//确定提交

    /**
     * 验证手机号、验证码、账号和密码是否合法
     */
    private boolean attemptToResetPwd(String phone, String uid, String code, String pwd) {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows. For
        // example, a valid phone, code "1234", account "a" and password "12345" fail at the length
        // check with the under-6 message. Accepted password lengths are 6 to 16 inclusive.
        if (AppUtil.checkPhoneNumberOrEmail(phone)) {
            if (code.equals("")) {
                showToats("请输入验证码");
                return false;
            } else if (uid.equals("")) {
                showToats("请输入账号");
                return false;
            } else if (pwd.length() < 6) {
                showToats("密码不能少于6位");
                return false;
            } else if (pwd.length() > 16) {
                showToats("密码不能大于16位");
                return false;
            } else {
                return true;
            }
        } else {
            showToats("请输入正确的手机号");
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name at runtime rather than through a generated
        // constant.
        return findXmlId("fragment_forgetpwd");
    }

    @Override
    protected void onView(View view, Bundle saveInstanceState) {
        // Each view must be found before its listener is attached; the three clickable views share
        // onClickListener.
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(onClickListener);
        tv_find_getcode = (TextView) findView("tv_find_getcode");
        tv_find_getcode.setOnClickListener(onClickListener);
        et_find_phone = (EditText) findView("et_find_phone");
        et_find_setpwd = (EditText) findView("et_find_setpwd");
        et_find_code = (EditText) findView("et_find_code");
        et_uid = (EditText) findView("et_uid");
        rlt_login = (RelativeLayout) findView("rlt_login");
        rlt_login.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Going back closes this dialog and opens a new login dialog on the same activity.
            if (view == iv_back) {
                ForgetPWDDialog.this.dismiss();
                dismissDialog();
                new LoginDialog(act).show();
            }
            if (view == tv_find_getcode) {
                String phone = et_find_phone.getText().toString();
                if (AppUtil.checkPhoneNumberOrEmail(phone)) {
                    mTimer = new TimeCount(60000, 1000);
                    getCode(phone);
                } else {
                    showToats("请输入正确的手机号");
                }
            }
            if (view == rlt_login) {
                String phone = et_find_phone.getText().toString();
                // The phone is not trimmed, unlike the code, password and account, so surrounding
                // spaces reach validation as typed.
                String code = et_find_code.getText().toString().trim();
                String pwd = et_find_setpwd.getText().toString().trim();
                String uid = et_uid.getText().toString().trim();
                if (attemptToResetPwd(phone, uid, code, pwd)) {
                    resetPwd(phone, uid, code, pwd);
                }
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        // beginOnNetWork disables the button while the request is in flight, and both outcomes
        // re-enable it. During a countdown, onTick makes it unclickable again on every tick.
        new NewThread().excute4Post(act, DataInterface.getNewApi5("sms/sendResetPwdCode"),
                new ForResult() {
                    @Override
                    public void beginOnNetWork(String url) {
                        tv_find_getcode.setClickable(false);

                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToats(msg);
                        tv_find_getcode.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String msg, String data) {
                        showToats(msg);//展示服务器返回的提示信息
                        // onTick shows millisUntilFinished / 1000 with integer truncation, so
                        // 59,500 ms left displays as "59s".
                        mTimer.start();//开始倒计时
                        tv_find_getcode.setClickable(true);
                    }
                }, DataInterface.getCode(phone));
    }

    /**
     * 重置密码
     */
    private void resetPwd(String phone, String uid, String code, String newPwd) {
        // The submit button is disabled for the duration of the request and re-enabled on either
        // outcome, which blocks duplicate submits.
        new NewThread().excute4Post(act, DataInterface.getNewApi5("user/resetPwd"),
                new ForResult() {
                    @Override
                    public void beginOnNetWork(String url) {
                        rlt_login.setClickable(false);

                    }

                    @Override
                    public void onError(int code, String msg) {
                        rlt_login.setClickable(true);
                        showToats(msg);//返回错误的信息
                    }

                    @Override
                    public void onSuccess(String msg, String data) {
                        rlt_login.setClickable(true);
                        // After a reset, the account and new password are reused to log in at
                        // once, so the user does not type them again.
                        login(uid, newPwd, act);
                        showToats(msg);//修改成功提示
                    }
                }, DataInterface.getResetPwd(phone, uid, code, newPwd));
    }


    /**
     * Posts the credentials. On success it stores the parsed user in QmSDK, saves the account and
     * password locally through UserDao, and then runs checkID. On error it only shows the message.
     */
    @SuppressLint("WrongConstant")
    public void login(final String user, final String pwd, final Context context) {

        new NewThread().excute4Post(act, DataInterface.getNewApi5("login"),
                new ForResult() {
                    @Override
                    public void beginOnNetWork(String url) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToats(msg);
                    }

                    @Override
                    public void onSuccess(String msg, String data) {
                        UserInfo userInfo = UserInfo.newUserInfoWithJson(data);
                        // A null parse result is treated as bad data: the dialog stays open and
                        // nothing is stored.
                        if (userInfo != null) {
                            //存下来
                            QmSDK.setUserInfo(userInfo);
                            UserInfo mUserInfo = new UserInfo(user, pwd);
                            UserDao.getInstance(act).insertUser(mUserInfo);
                            checkID();
                        } else {
                            showToats("用户数据异常");
                        }
                    }
                }, DataInterface.getLogin(user, pwd, act));
    }

    public void checkID() {

        // Three outcomes. If both the ID name and number are present, login succeeds. If either is
        // empty and SDKConfig's flag is "1", the dialogs close and the binding dialog opens
        // without reporting login success. Otherwise login succeeds without ID data.
        if (!TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardName()) && !TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardNum())) {
            QmSDK.getInstance().onLoginSuccess(act);
            closeAllDialog();
        } else if (SDKConfig.getIs_verified().equals("1")) {
            closeAllDialog();
            new BindIDcarDialog(act).show();
        } else {
            QmSDK.getInstance().onLoginSuccess(act);
            closeAllDialog();
        }
    }

    /*
    获取验证码倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the original label comes back and the button can request a
            // new code.
            tv_find_getcode.setText("获取验证码");
            tv_find_getcode.setClickable(true);
            mTimer.cancel();

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set again on every tick, because a network callback may have made the button
            // clickable mid-countdown.
            tv_find_getcode.setClickable(false);
            tv_find_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

}
