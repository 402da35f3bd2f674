/*
 * First step of changing the bound phone: it checks that the user still controls the number stored
 * on the SDK's current user. The dialog shows that number masked and sends a code to it through
 * getBindCode. The code arrives through the ActivationCodeBox callback, and checkCode posts the
 * number and code for validation. On success this dialog dismisses itself and opens
 * CheckNewPhoneDialog with that number and code, which the next step forwards in its switch
 * request. Every phone value here comes from QmSDK.getUserInfo(), never from a text field.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.view.ActivationCodeBox;

public class CheckOldPhoneDialog extends MyBaseDialog {
    private CheckOldPhoneDialog.BindTimeCount bindTimer;

    ImageView iv_back;

    TextView tv_bind_getcode;
    RelativeLayout rlt_bind_ok;
    TextView tv_phone;
    String view = "view";
    ActivationCodeBox activationCode;
    public CheckOldPhoneDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("fragment_checkoldphone");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(onClickListener);

        rlt_bind_ok = (RelativeLayout) findView("rlt_bind_ok");
        rlt_bind_ok.setOnClickListener(onClickListener);

        tv_bind_getcode = (TextView) findView("tv_bind_getcode");
        tv_bind_getcode.setOnClickListener(onClickListener);

        tv_phone = (TextView) findView("tv_phone");
        if(!TextUtils.isEmpty(QmSDK.getUserInfo().phoneNum)){
            // Keeps the first three characters and everything from index 7, e.g. 13812345678
            // becomes 138****5678; a number shorter than 7 characters throws, the exception is
            // caught, and tv_phone keeps its layout text.
            try{
                String phonestr = QmSDK.getUserInfo().phoneNum;
                // 隐藏手机号中间四位
                String newphone = phonestr.substring(0, 3) + "****" + phonestr.substring(7);
                tv_phone.setText("验证码发送至：" + newphone);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        activationCode = (ActivationCodeBox) findView("activationCode");
        activationCode.setInputCompleteListener(new ActivationCodeBox.InputCompleteListener() {
            @Override
            public void inputComplete(String code) {
                phoneCode = code;
                Log.d("qm","inputComplete=="+code);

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
                // Uses the stored number rather than an input field; if it fails the check, the
                // user is told to log in again.
                String phone =  QmSDK.getUserInfo().getPhoneNum();
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请重新登录获取手机号");
                } else {
                    // Built here but started only after a successful send, so a failed request
                    // leaves the button free and no countdown runs.
                    bindTimer = new CheckOldPhoneDialog.BindTimeCount(60000, 1000);
                    getBindCode(phone);
                }
            }
            if (v == rlt_bind_ok) {
                String phone = QmSDK.getUserInfo().getPhoneNum();
                String code = phoneCode;
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToats("请输入验证码");
                } else {
                   checkCode(phone,code);
                }
            }
        }
    };

    /**
     * Null until the code box reports complete input; TextUtils.isEmpty treats null as empty, so
     * confirming early shows the prompt instead.
     */
    String phoneCode;
    //检测验证码
    private void checkCode( final String phone, final String code) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("sms/validateSmsCode"), new ForResult() {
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

                // This dialog is closed before the next one is shown, and the validated phone and
                // code are handed to it for the final switch request.
                dismissDialog();
                CheckNewPhoneDialog checkNewPhoneDialog =  new CheckNewPhoneDialog(act,phone,code);
                checkNewPhoneDialog.show();

            }

        }, DataInterface.validateSmsCode(phone, code));
    }


    //获取验证码接口
    private void getBindCode(String phone) {
        // Here the stored number goes as the second argument with an empty first one, the reverse
        // of the new-phone dialog.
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
                bindTimer.start();
            }

        }, DataInterface.getSendSwitchBindCode("", phone));
    }


    /**
     * Same countdown as the new-phone dialog: it disables tv_bind_getcode and shows whole seconds
     * left, e.g. 30200 ms shows 重新发送(30s), then restores the label on finish.
     */
    private class BindTimeCount extends CountDownTimer {
        //(如：60*1000, 1000)表示60秒总时长,每1000ms执行一次onTick
        public BindTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() { // 计时完毕时触发
            tv_bind_getcode.setText("获取验证码");
            tv_bind_getcode.setClickable(true);
            bindTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_bind_getcode.setClickable(false);
            tv_bind_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s" + ")");
        }

    }


}
