/*
 * Shows the logged-in user's account center: it fills labels from the SDK's cached user data, then
 * asks the server for the current balance and rewrites the balance label when the reply arrives.
 * onView binds every view by resource name and gives all seven rows one shared click listener, and
 * this must happen before setUiInfo and updateFMoney write to those views. The listener checks
 * which row was tapped. It then logs out, or closes this dialog and opens another one. The user
 * field is reloaded from QmSDK and read by both the listener and the balance callback, so both
 * need a logged-in user.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.sdk.FloatBallMgr;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.CPInfo;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.ConstantApi;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.NetBase;
import com.welvitor.sdk.net.NormalThread;
import com.welvitor.sdk.utils.LogUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterDialog extends MyBaseDialog {

    /**
     * Set in onView and again in setUiInfo; the click listener and the balance callback
     * dereference it without a null check.
     */
    private UserInfo user;
    /**
     * Read once when the dialog is constructed and again in onView, so it reflects the SDK state
     * at the time the view is built.
     */
    private CPInfo cpInfo = QmSDK.getCPInfo();
    TextView tvUid;
    TextView tv_name, tv_fmoney,tv_bind;
    LinearLayout llt_bind,llt_name, llt_charge, llt_out, llt_pwd, llt_normal_sevice, llt_qm_sevice;

    public UserCenterDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved from its resource name rather than from a compiled id constant.
        return findXmlId("qm_fragment_user_center");
    }

    @Override
    protected void onView(View rootView, Bundle savedInstanceState) {
        user = QmSDK.getUserInfo();
        cpInfo = QmSDK.getCPInfo();

        tv_bind = findView("tv_bind");
        tvUid = findView("tvUid");
        tv_name = findView("tv_name");
        tv_fmoney = findView("tv_fmoney");

        llt_bind = findView("llt_bind");
        llt_bind.setOnClickListener(clickListener);
        llt_qm_sevice = findView("llt_qm_sevice");
        llt_qm_sevice.setOnClickListener(clickListener);
        llt_name = findView("llt_name");
        llt_name.setOnClickListener(clickListener);
        llt_charge = findView("llt_charge");
        llt_charge.setOnClickListener(clickListener);
        llt_out = findView("llt_out");
        llt_out.setOnClickListener(clickListener);
        llt_pwd = findView("llt_pwd");
        llt_pwd.setOnClickListener(clickListener);
        llt_normal_sevice = findView("llt_normal_sevice");
        llt_normal_sevice.setOnClickListener(clickListener);
        // Order matters: setUiInfo shows the cached balance first, and updateFMoney overwrites it
        // later only if the request returns code 1.
        setUiInfo();
        updateFMoney();
        // Goes through the override below, so the setting is also logged.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        LogUtil.d(getTag(),"setCanceledOnTouchOutside=="+cancel);
    }

    /**
     * Reloads the user so it can be called again after account changes; when no user is logged in
     * it returns and leaves every label as it was.
     */
    public void setUiInfo() {
        user = QmSDK.getUserInfo();
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.phoneNum)) {
            try {
                String phone = user.getPhoneNum();
                String hidePhone = phone.substring(3, 7);
                phone = phone.replace(hidePhone, "****");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_name.setText(user.getAccount());
        tvUid.setText("账号ID:" + user.getUid());
        if(!TextUtils.isEmpty(user.getFmoney())){
            // The stored balance text is parsed as a double and shown with two decimals, so "12.5"
            // becomes "12.50"; text that is not a number throws NumberFormatException here.
            String formatted = new DecimalFormat("0.00").format(Double.parseDouble(user.getFmoney()));
            tv_fmoney.setText(formatted);
        }
        // The row label depends on whether a phone number is stored: the bind text when none is
        // stored, the rebind text otherwise.
        if(TextUtils.isEmpty(user.getPhoneNum())){
            tv_bind.setText("绑定账号");
        }else{
            tv_bind.setText("账号换绑");
        }
    }
    /**
     * Posts the balance request; only a reply with return code 1 updates the user and the label,
     * while other codes and network errors leave both unchanged.
     */
    public void updateFMoney() {
        new NormalThread().excute4Post(act, DataInterface.getNewApi5("user/getMyBalance"), new NetBase() {
            @Override
            public void beginOnNetWork(String url) {
            }

            @Override
            public void succeedOnResult(String url, String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int returnCode = jo.getInt(ConstantApi.RETURNCODE);
                    // DATA is read before the return code is checked, so a reply without that key
                    // throws JSONException and is dropped, whatever its code.
                    String data = jo.getString(ConstantApi.DATA);
                    if (returnCode == 1) {
                        JSONObject object = new JSONObject(data);
                        String balance = object.getString("balance");
                        // The balance is written into the shared user object first, so later reads
                        // see the server value, then it is formatted as two decimals.
                        user.setFmoney(balance);
                        String formatted = new DecimalFormat("0.00").format(Double.parseDouble(user.getFmoney()));
                        tv_fmoney.setText(formatted);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failedOnError(String url, int errCode, String description) {
            }
        }, DataInterface.getMyBalance());
    }

    /**
     * The checks are separate ifs, but each compares the same clicked view, so only one branch
     * runs per tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == llt_out) {
                // Logout order: notify the game's callback, report the logout, remove the float
                // ball, then close every SDK dialog.
                QmSDK.getInstance().getSdkInitCallback().onLogout();
                QmSDK.getInstance().uploadLogout(act);
                FloatBallMgr.getInstance().removeFloatball(act);
                closeAllDialog();
            }
            if (view == llt_name) {
                // No ID card number means verification is not done yet, so the bind dialog opens;
                // otherwise the stored verification info is shown.
                if(TextUtils.isEmpty(user.getIdcardNum())){
                    //去实名
                    dismissDialog();
                    new BindIDFromCenterDialog(act).show();
                }else{
                    //看实名
                    dismissDialog();
                    new AuthInfoDialog(act).show();
                }
            }
            if (view == llt_charge) {
                // Accounts whose insider flag is "1" get no recharge screen; the tap does nothing
                // and this dialog stays open.
                if(user.getInsider().equals("1")){
                    return;
                }
                // Unlike the other branches, the new dialog is shown before this one is dismissed.
                new MoneyChargeDialog(act).show();
                dismissDialog();
            }
            if (view == llt_normal_sevice) {
                dismissDialog();
                ServerDialog.getInstance(act).show();
            }
            if (view == llt_qm_sevice) {
                dismissDialog();
                QmSDK.getInstance().showServerView(act);
            }
            if (view == llt_bind) {
                dismissDialog();
                // Without a phone the user binds one directly; with one, the old phone must be
                // checked first.
                if(TextUtils.isEmpty(user.getPhoneNum())){
                    new BindPhoneFromCenterDialog(act).show();
                }else{
                    new CheckOldPhoneDialog(act).show();
                }
            }

            if (view == llt_pwd) {
                dismissDialog();
                new ChangePwdDialog(act).show();
            }
        }
    };

}
