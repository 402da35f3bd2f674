/*
 * Real-name binding opened from the user center. "Get code" sends an SMS code to the phone number
 * already stored on the user, then runs a 60-second countdown that keeps the button disabled.
 * Confirm checks that name and ID are non-empty and that IDcardUtil accepts the ID, then posts
 * name, ID and code. On success it copies num, name, birthday and age into the shared UserInfo,
 * passes the raw JSON to the init callback's onRealName and closes. onStop cancels any running
 * countdown.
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
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.IDcardUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindIDFromCenterDialog extends MyBaseDialog {
    ImageView iv_back;
    public BindIDFromCenterDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("fragment_bindidcenter");
    }
    /**
     * Read once when the dialog is constructed. It is the same UserInfo object that bindIDcard
     * later updates.
     */
    UserInfo user = QmSDK.getUserInfo();

    RelativeLayout rlt_idcard_ok;
    EditText et_name,et_idcard , et_code;
    TextView tv_getcode;

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        rlt_idcard_ok = (RelativeLayout)findView("rlt_idcard_ok");
        rlt_idcard_ok.setOnClickListener(onClickListener);
        iv_back = (ImageView)findView("iv_back");
        iv_back.setOnClickListener(onClickListener);
        et_name = (EditText) findView("et_idcard_name");
        et_idcard = (EditText) findView("et_idcard_num");
        et_code = (EditText) findView("et_code");
        tv_getcode = (TextView) findView("tv_getcode");
        tv_getcode.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==rlt_idcard_ok){
                String name = et_name.getText().toString().trim();
                String idcard = et_idcard.getText().toString().trim();
                // Emptiness is checked first, so the ID format check only runs on non-empty input.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
                    showToats("身份证或者姓名不能为空");
                } else {
                    if (IDcardUtil.isValidatedAllIdcard(idcard)) {
                        bindIDcard();
                    } else {
                        showToats("身份证号码不合法，请重新输入");
                    }
                }
            }
            if(v==iv_back){
                dismiss();
                toUserCenter();
            }
            //获取验证码
            if(v==tv_getcode){
                // The number comes from the stored user, not from a field in this dialog.
                String phoneNum = user.getPhoneNum();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToats("请输入您的手机号码");
                }else if (!AppUtil.checkPhoneNumberOrEmail(phoneNum)){
                    //检查是否是手机号码
                    showToats("请输入正确的手机号");
                }else{
                    // 1*60*1000 = 60000 ms with a 1000 ms interval gives about 60 ticks. The timer
                    // is only created here; it starts after the SMS request succeeds.
                    reTimer =new ReTimeCount(1*60*1000, 1000);
                    getRegistCode(phoneNum);
                }
            }
        }
    };

    private ReTimeCount reTimer;
    private void getRegistCode(String telPhone) {
        // The button is disabled while the request is in flight, and both callbacks re-enable it.
        // Once started, the countdown's onTick disables it again every second.
        tv_getcode.setClickable(false);

        NewThread newThread = new NewThread();
        newThread.excute4Post(act, DataInterface.getNewApi5("sms/sendCertAuthCode"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
            }

            @Override
            public void onError(int status, String message) {
                tv_getcode.setClickable(true) ;
                showToats(message);
            }

            @Override
            public void onSuccess(String message, String result) {
                tv_getcode.setClickable(true) ;
                showToats(message);
                // The countdown starts only on success, so after an error the button stays usable
                // with its original label.
                reTimer.start();
            }
        }, DataInterface.getAuthCode(telPhone));
    }

    public void  bindIDcard() {
        NewThread newThread = new NewThread();
        newThread.excute4Post(act, DataInterface.getNewApi5("cert/authCertAuth"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
            }

            @Override
            public void onError(int status, String message) {

                    showToats(message);

            }

            @Override
            public void onSuccess(String message, String result) {

                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // optString yields an empty string and optInt yields 0 for keys missing from
                    // the response.
                    user.setIdcardNum(json.optString("num"));
                    user.setIdcardName(json.optString("name"));
                    user.setBirthday(json.optString("birthday"));
                    user.setAge(json.optInt("age"));
                    // The callback receives the whole response object as a string.
                    QmSDK.getInstance().getSdkInitCallback().onRealName(json.toString());
                    dismiss();
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, DataInterface.getBindID(et_name.getText().toString().trim(), et_idcard.getText().toString().trim(), et_code.getText().toString().trim()));
    }

    // The countdown ends with the dialog.
    @Override
    protected void onStop() {
        super.onStop();
        // reTimer is null until a code has been requested, hence the check.
        if (reTimer != null) {
            reTimer.cancel();
        }
    }

    private class ReTimeCount extends CountDownTimer {
        /**
         * 构造函数，@param millisInFuture总时间
         * @param countDownInterval 间隔时间
         */
        public ReTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the button clickable again once the 60 seconds
            // are up.
            tv_getcode.setText("获取验证码");
            //结束后设置按钮可以点击
            tv_getcode.setClickable(true) ;
            reTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时中设置按钮不可点击。
            tv_getcode.setClickable(false) ;
            // Integer division truncates. Example: 45300 ms left gives 45, so the label shows 45s.
            tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }
}
