/*
 * Second step of moving the account to a new phone, opened with the old number and the code that
 * the previous step already validated. The user enters the new number, requests a code for it
 * through getBindCode, types that code into the ActivationCodeBox, and confirms. switchBind then
 * posts the old number, new number, old code and new code together. On success the SDK's cached
 * user gets the new number and the dialog returns to the user center. A 60-second BindTimeCount
 * locks the get-code button after each successful send.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.view.ActivationCodeBox;

public class CheckNewPhoneDialog extends MyBaseDialog {
    ImageView iv_back;
    EditText et_bind_phone;

    TextView tv_bind_getcode;
    RelativeLayout rlt_bind_ok;
    ActivationCodeBox activationCode;
    private CheckNewPhoneDialog.BindTimeCount bindTimer;
    String view = "view";
    /**
     * Supplied by the constructor and sent unchanged in switchBind.
     */
    String oldphone = "";
    String oldcode = "";

    public CheckNewPhoneDialog(Activity act,String oldphone,String oldcode) {
        super(act);
        this.oldphone = oldphone;
        this.oldcode =oldcode;
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("fragment_checknewphone");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(onClickListener);

        rlt_bind_ok = (RelativeLayout) findView("rlt_bind_ok");
        rlt_bind_ok.setOnClickListener(onClickListener);

        et_bind_phone = (EditText) findView("et_bind_phone");
        tv_bind_getcode = (TextView) findView("tv_bind_getcode");
        tv_bind_getcode.setOnClickListener(onClickListener);
        activationCode = (ActivationCodeBox) findView("activationCode");
        activationCode.setInputCompleteListener(new ActivationCodeBox.InputCompleteListener() {
            @Override
            public void inputComplete(String code) {
                // The only place phoneCode is set, so the confirm button sees a code only after
                // the box reports its input complete.
                phoneCode = code;
                Log.d("qm", "inputComplete==" + code);
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_back) {
                toUserCenter();
            }
            if (v == tv_bind_getcode) {
                String phone = et_bind_phone.getText().toString();
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请输入正确的手机号");

                } else {
                    // A fresh timer is built on every valid tap but started only in getBindCode's
                    // onSuccess, so a failed send leaves the button usable and no countdown runs.
                    bindTimer = new CheckNewPhoneDialog.BindTimeCount(60000, 1000);
                    getBindCode(phone);
                }
            }
            if (v == rlt_bind_ok) {
                String phone = et_bind_phone.getText().toString();
                // phoneCode starts as an empty string, so confirming before the code box fills
                // fails the isEmpty check below.
                String code = phoneCode;
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请输入正确的手机号");
                }else if (TextUtils.isEmpty(code)) {
                    showToats("请输入验证码");
                } else {

                    switchBind(oldphone,oldcode, phone,code);
                }

            }
        }
    };

    String phoneCode = "";

    /**
     * The entered new number goes as the first argument and an empty string as the second; the
     * old-phone dialog passes them the other way round.
     */
    private void getBindCode(String phone) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("sms/sendSwitchBindCode"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
                tv_bind_getcode.setClickable(false);
            }

            @Override
            public void onError(int erroCode, final String msg) {
                showToats(msg);
                tv_bind_getcode.setClickable(true);
            }

            @Override
            public void onSuccess(String msg, String data) {
                tv_bind_getcode.setClickable(true);
                showToats(msg);
                // Starting the timer right after re-enabling the button is harmless, because its
                // first onTick immediately disables the button again.
                bindTimer.start();
            }

        }, DataInterface.getSendSwitchBindCode(phone, ""));
    }

      private void switchBind(String oldphone, String oldcode,final String mPhoneNumber, String mPhoneCode) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("user/switchBindMobile"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
                rlt_bind_ok.setClickable(false);
            }

            @Override
            public void onError(int erroCode, final String msg) {
                showToats(msg);
                rlt_bind_ok.setClickable(true);
            }

            @Override
            public void onSuccess(String msg, String data) {
                rlt_bind_ok.setClickable(true);
                showToats(msg);
                // Updates the in-memory user so later reads of QmSDK.getUserInfo() return the new
                // number.
                QmSDK.getUserInfo().setPhoneNum(mPhoneNumber);
                toUserCenter();
            }

        }, DataInterface.getSwitchBindMobile(oldphone, mPhoneNumber, oldcode,mPhoneCode));
    }

    /**
     * Countdown that keeps tv_bind_getcode disabled and shows the remaining seconds; with (60000,
     * 1000) onTick fires about once a second.
     */
    private class BindTimeCount extends CountDownTimer {
        //(如：60*1000, 1000)表示60秒总时长,每1000ms执行一次onTick
        public BindTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Restores the label and re-enables the button so another code can be requested.
            tv_bind_getcode.setText("获取验证码");
            tv_bind_getcode.setClickable(true);
            bindTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_bind_getcode.setClickable(false);
            // Integer division drops the fraction, e.g. 45500 ms left shows 重新发送(45s).
            tv_bind_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s" + ")");
        }

    }
}
