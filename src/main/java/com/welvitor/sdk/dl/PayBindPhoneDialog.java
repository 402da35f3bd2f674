/*
 * Collects a phone number and SMS code and binds them to the current account before payment. The
 * code button validates the number, requests a code over NormalThread and parses the raw reply
 * itself, starting a 60-second countdown when returnCode is 1. The confirm button posts the number
 * and code over NewThread. The back arrow and a successful bind leave through the same routing:
 * clear the shared dialog list, then open the ID card dialog if the account lacks an ID name or
 * number and SDKConfig requires both, otherwise the payment dialog.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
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
import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.net.ConstantApi;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NetBase;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.net.NormalThread;
import com.welvitor.sdk.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class PayBindPhoneDialog extends MyBaseDialog {

    ImageView iv_back;
    EditText et_bind_phone;
    EditText et_bind_code;
    RelativeLayout rlt_bind_ok;
    TextView tv_bind_getcode;
    /**
     * Carried to PayDialog or PayBindIDCardDialog; this dialog never reads it itself.
     */
    OrderInfo mOrder = null;
    private BindTimeCount bindTimer;

    public PayBindPhoneDialog(Activity a, OrderInfo o) {
        super(a);
        mOrder = o;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_back) {
                // Routing: a missing ID name or number plus getIs_realname_and_phone() "1" leads
                // to the ID card dialog; every other case leads to PayDialog.
                if(TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardName())||TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardNum())) {
                    if(SDKConfig.getIs_realname_and_phone().equals("1")) {
                        // dismissDialog pops this entry, dismiss closes this window even if the
                        // list is not yet empty, and closeAllDialog dismisses and forgets the
                        // rest, so the next dialog starts on an empty list.
                        dismissDialog();
                        dismiss();
                        closeAllDialog();
                        new PayBindIDCardDialog(act, mOrder).show();
                    }else{
                        dismissDialog();
                        dismiss();
                        closeAllDialog();
                        new PayDialog(act, mOrder).show();
                    }
                }else{
                    dismissDialog();
                    dismiss();
                    closeAllDialog();
                    new PayDialog(act, mOrder).show();
                }
            }

            if (v == tv_bind_getcode) {
                // The phone is not trimmed here, so surrounding spaces reach
                // checkPhoneNumberOrEmail as typed.
                String phone = et_bind_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToats("请输入您的手机号码");
                    return;
                }
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请输入正确的手机号");
                    return;
                }
                // Each accepted tap replaces bindTimer with a fresh 60000 ms timer with 1000 ms
                // ticks; getBindCode starts it only when the server replies with returnCode 1.
                bindTimer = new BindTimeCount(60000, 1000);
                getBindCode(phone);
            }
            if (v == rlt_bind_ok) {
                String phone = et_bind_phone.getText().toString();
                String code = et_bind_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToats("请输入您的手机号码");
                    return;
                }
                if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
                    showToats("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToats("请输入您的验证码");
                    return;
                }
                // The phone goes unchanged into boundPhone, which also stores it in the user
                // record on success.
                boundPhone(phone, code);
            }
        }
    };

    /**
     * 绑定手机号
     */
    private void boundPhone(final String num, String code) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("user/bindMobile"), new ForResult() {

                    @Override
                    public void onSuccess(String msg, String data) {
                        tv_bind_getcode.setClickable(true);
                        // An empty data field counts as no binding: the phone is not stored and
                        // the dialog stays open, though msg is still shown.
                        if (!TextUtils.isEmpty(data)) {
                            // Updating the shared user record before routing lets the routing
                            // check and the next dialogs see the bound number.
                            QmSDK.getUserInfo().setPhoneNum(num);
                            if(TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardName())||TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardNum())) {
                                if(SDKConfig.getIs_realname_and_phone().equals("1")) {
                                    dismissDialog();
                                    dismiss();
                                    closeAllDialog();
                                    new PayBindIDCardDialog(act, mOrder).show();
                                }else{
                                    dismissDialog();
                                    dismiss();
                                    closeAllDialog();
                                    new PayDialog(act, mOrder).show();
                                }
                            }else{
                                dismissDialog();
                                dismiss();
                                closeAllDialog();
                                new PayDialog(act, mOrder).show();
                            }
                        }
                        showToats(msg);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        showToats(msg);
                    }

                    @Override
                    public void beginOnNetWork(String url) {

                    }
                },
                DataInterface.bindMobile(num, code));
    }

    // The countdown ends with the dialog.
    @Override
    protected void onStop() {
        // Cancelling here stops onTick and onFinish from writing to tv_bind_getcode after the
        // window is gone; the null check covers a dialog closed before any code was requested.
        super.onStop();
        if (bindTimer != null) {
            bindTimer.cancel();
        }
    }

    private class BindTimeCount extends CountDownTimer {

        public BindTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_bind_getcode.setText("获取验证码");
            tv_bind_getcode.setClickable(true);
            bindTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_bind_getcode.setClickable(false);
            // Trace: 45500 ms left shows 重新发送(45s), since integer division drops the fraction.
            tv_bind_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    private void getBindCode(String mobile) {
        // Unlike boundPhone, this goes through NetBase, so the JSON envelope arrives unparsed and
        // returnCode and msg are read here.
        new NormalThread().excute4Post(act, DataInterface.getNewApi5("sms/sendBindMobileCode"), new NetBase() {

                    @Override
                    public void succeedOnResult(String url, String data) {
                        tv_bind_getcode.setClickable(true);
                        try {
                            JSONObject json = new JSONObject(data);
                            // getInt and getString throw on missing keys, which lands in the
                            // catch; there only the stack trace is printed and the button stays
                            // clickable.
                            int returnCode = json.getInt(ConstantApi.RETURNCODE);
                            String message = json.getString(ConstantApi.MSG);
                            if (returnCode == 1) {
                                showToats(message);
                                bindTimer.start();
                            } else {
                                showToats(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failedOnError(String url, int code, String data) {
                        // A network failure only re-enables the button, with no message to the
                        // user and no countdown.
                        tv_bind_getcode.setClickable(true);
                    }

                    @Override
                    public void beginOnNetWork(String url) {
                        tv_bind_getcode.setClickable(false);
                    }
                },
                DataInterface.getCodeForBound(act, mobile));
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("fragment_bind_phone");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        iv_back = findView("iv_back");
        iv_back.setOnClickListener(onClickListener);

        rlt_bind_ok = findView("rlt_bind_ok");
        rlt_bind_ok.setOnClickListener(onClickListener);

        tv_bind_getcode = findView("tv_bind_getcode");
        tv_bind_getcode.setOnClickListener(onClickListener);

        et_bind_phone = findView("et_bind_phone");
        et_bind_code = findView("et_bind_code");
        // With getIs_phone() returning "1" the back arrow is removed from the layout entirely, so
        // only a bind or the system back key leaves this screen.
        if(SDKConfig.getIs_phone().equals("1")){
            iv_back.setVisibility(View.GONE);
        }
    }
}
