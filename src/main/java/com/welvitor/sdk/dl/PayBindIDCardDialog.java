/*
 * Collects a real name, ID card number and SMS code before payment, posts them to the
 * certification endpoint, and afterwards reopens PayDialog with the same order. onView binds the
 * views by resource name and routes every tap to one listener. The code button requests an SMS to
 * the phone already on the user record, and its 60-second countdown starts only once that request
 * succeeds. A successful bind copies the returned identity fields into the shared user record and
 * reports them through the SDK init callback.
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
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.IDcardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定身份证
 */
public class PayBindIDCardDialog extends MyBaseDialog {

    ImageView iv_back;
    RelativeLayout rlt_idcard_ok;
    EditText et_name;
    EditText et_idcard;
    EditText et_code;
    TextView tv_getcode;
    private ReTimeCount reTimer;

    public PayBindIDCardDialog(Activity a, OrderInfo o) {
        super(a);
        mOrder = o;
    }

    /**
     * Read once when the dialog is constructed; bindIDcard writes the certified fields into this
     * same object.
     */
    UserInfo user = QmSDK.getUserInfo();
    OrderInfo mOrder = null;

    private void getBindIdCode(String phone) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("sms/sendCertAuthCode"), new ForResult() {

                    @Override
                    public void onSuccess(String msg, String data) {
                        // Starts the timer built in onClick; onTick disables the button again, so
                        // re-enabling here only lasts until the first tick.
                        reTimer.start();
                        tv_getcode.setClickable(true);
                        showToats(msg);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        tv_getcode.setClickable(true);
                        showToats(msg);
                    }

                    @Override
                    public void beginOnNetWork(String url) {
                        // Disabling the button while the request is in flight blocks a second code
                        // request; both success and error re-enable it.
                        tv_getcode.setClickable(false);
                    }
                },
                DataInterface.getAuthCode(phone));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == rlt_idcard_ok) {
                // numin holds the name field and nameNo the ID number field; only nameNo goes
                // through IDcardUtil's format check.
                String numin = et_name.getText().toString().trim();
                String nameNo = et_idcard.getText().toString().trim();
                if (TextUtils.isEmpty(numin) || TextUtils.isEmpty(nameNo)) {
                    showToats("身份证或者姓名不能为空");
                    return;
                }
                if (!IDcardUtil.isValidatedAllIdcard(nameNo)) {
                    showToats("身份证号码不合法，请重新输入");
                    return;
                }
                bindIDcard();
            }
            if (v == iv_back) {
                // Leaving pops this dialog from the shared list and returns to payment with the
                // unchanged order.
                dismissDialog();
                new PayDialog(act, mOrder).show();
            }
            if (v == tv_getcode) {
                String phoneNum = user.getPhoneNum();
                if (!AppUtil.checkPhoneNumberOrEmail(phoneNum)) {
                    showToats("请输入正确的手机号");
                    return;
                }
                // A fresh 60000 ms timer ticking every 1000 ms; only getBindIdCode's success
                // callback starts it.
                reTimer = new ReTimeCount(60000, 1000);
                getBindIdCode(phoneNum);
            }
        }
    };

    private class ReTimeCount extends CountDownTimer {

        public ReTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getcode.setText("获取验证码");
            tv_getcode.setClickable(true);
            reTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setClickable(false);
            // Integer division floors the remaining time, so 59999 ms shows as 59s.
            tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * 绑定身份证
     */
    public void bindIDcard() {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("cert/authCertAuth"), new ForResult() {

                    @Override
                    public void onSuccess(String msg, String data) {
                        try {
                            // data must parse as a JSON object; missing num, name, birthday or age
                            // keys fall back to the opt defaults, and a parse failure skips every
                            // step below, leaving this dialog open.
                            JSONObject json = new JSONObject(data);
                            user.setIdcardNum(json.optString("num"));
                            user.setIdcardName(json.optString("name"));
                            user.setBirthday(json.optString("birthday"));
                            user.setAge(json.optInt("age"));
                            // The callback receives the whole response object serialized back to a
                            // string.
                            QmSDK.getInstance().getSdkInitCallback().onRealName(json.toString());
                            showToats(msg);
                            new PayDialog(act, mOrder).show();
                            dismissDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        showToats(msg);
                    }

                    @Override
                    public void beginOnNetWork(String url) {

                    }
                },
                DataInterface
                        .getBindID(et_name.getText().toString().trim(), et_idcard.getText().toString().trim(), et_code.getText().toString().trim()));
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("dl_bindid");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        rlt_idcard_ok = findView("rlt_idcard_ok");
        rlt_idcard_ok.setOnClickListener(onClickListener);

        iv_back = findView("iv_back");
        iv_back.setOnClickListener(onClickListener);
        et_name= findView("et_idcard_name");
        et_idcard= findView("et_idcard_num");
        // When getIs_realname() returns "1" the back arrow is made INVISIBLE, which keeps its
        // layout space but leaves no on-screen way back to payment.
        if(SDKConfig.getIs_realname().equals("1")){
            iv_back.setVisibility(View.INVISIBLE);
        }else{
            iv_back.setVisibility(View.VISIBLE);
        }

        et_code= findView("et_code");
        tv_getcode = findView("tv_getcode");
        tv_getcode.setOnClickListener(onClickListener);
    }
}
