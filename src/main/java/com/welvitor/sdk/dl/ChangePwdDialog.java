/*
 * Dialog that lets the signed-in user change their password. onView binds the back arrow, the
 * confirm button and three password fields. The click listener trims the input and checks it with
 * attemptToModifyPwd, and only calls modifyPwd to post the change when every check passes. On
 * server success it saves the account of the UserInfo read at construction together with the new
 * password, then returns to the user center.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;

// 密码修改窗口
public class ChangePwdDialog extends MyBaseDialog {
    private static ChangePwdDialog instance;

    ImageView iv_back;
    EditText et_oldpwd;
    EditText et_new1, et_new2; // 密码
    RelativeLayout rlt_ok;

    /**
     * Read once when the dialog is built, so a later change to the SDK's user is not seen here;
     * modifyPwd takes the account name from it.
     */
    UserInfo user = QmSDK.getUserInfo();

    public ChangePwdDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("fragment_changepwd");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(onClickListener);

        rlt_ok = (RelativeLayout) findView("rlt_ok");
        rlt_ok.setOnClickListener(onClickListener);

        et_oldpwd = (EditText) findView("et_oldpwd");
        et_new1 = (EditText) findView("et_new1");
        et_new2 = (EditText) findView("et_new2");
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_back) {
                toUserCenter();
            }
            if (v == rlt_ok) {
                String oldpwd = et_oldpwd.getText().toString().trim();
                String new1 = et_new1.getText().toString().trim();
                String new2 = et_new2.getText().toString().trim();
                // The argument order swaps here: modifyPwd takes the new password first, then the
                // old one.
                if (attemptToModifyPwd(oldpwd, new1, new2)) {
                    modifyPwd(new1, oldpwd);
                }
            }
        }
    };

    //检查新密码，看密码是否达到接口要求，还检查了原密码和新密码是否相同
    private boolean attemptToModifyPwd(String oldpwd, String new1, String new2) {
        // Checks run in order and only the first failure is toasted: any empty field, then length
        // under 6, then mismatch, then same as old. For example, new entries "12345" and "123456"
        // fail on length before the mismatch test is reached.
        boolean flag = true;
        if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(new1)|| TextUtils.isEmpty(new2) ) {
            showToats("输入不能为空");
            flag = false;
        }
        else if(new1.length()<6||new2.length()<6){
            showToats("密码不能少于6位");
            flag = false;
        }
        else if(!new1.equals(new2)){
            showToats("两次新密码不一致，请重新输入");
            flag = false;
        }
        else if(new1.equals(oldpwd)&&new2.equals(oldpwd)){
            showToats("新密码不能与原密码一致，请重新输入");
            flag = false;
        }

        return flag;
    }

    //接口，修改密码
    private void modifyPwd(final String new1, String oldpwd) {
        new NewThread().excute4Post(act, DataInterface.getNewApi5("user/changePwd"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
                // Disabled while the request runs so repeated taps cannot send a second change;
                // both callbacks re-enable it.
                rlt_ok.setClickable(false);
            }

            @Override
            public void onError(int erroCode, final String msg) {
                showToats(msg);
                rlt_ok.setClickable(true);
            }

            @Override
            public void onSuccess(String msg, String data) {
                rlt_ok.setClickable(true);
                // Stores the account with the new password through UserDao before leaving for the
                // user center.
                UserDao.getInstance(act).insertUser(new UserInfo(user.account, new1));
                toUserCenter();
                showToats(msg);
            }

        }, DataInterface.getChangePwd( new1,oldpwd));
    }
}
