/*
 * Signs a user in, either with an account and password typed into the form or through an external
 * companion app that returns a token. Opening the form prefills the saved current user, registers
 * an activity-result callback with QmSDK, and starts the token flow at once if QmSDK already holds
 * a pending intent. Both paths end in login, which posts the credentials, stores the returned user
 * globally and in UserDao, then hands it to checkIDcard to choose between phone binding, ID
 * binding or finishing the login. Other links close this dialog and open the forgot-password,
 * register or guest dialogs.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.SDKConfig;
import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.inter.DialogForResult;
import com.welvitor.sdk.net.ConstantApi;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.HttpUtil;
import com.welvitor.sdk.net.NetBase;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.net.NormalThread;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.BaiduUtils;
import com.welvitor.sdk.utils.GDTUtils;
import com.welvitor.sdk.utils.KuaiShouUtils;
import com.welvitor.sdk.utils.LogUtil;
import com.welvitor.sdk.utils.PhoneUtil;
import com.welvitor.sdk.utils.SizeUtil;
import com.welvitor.sdk.utils.TouTiaoUtils;
import com.welvitor.sdk.view.AccountListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */

public class LoginDialog extends MyBaseDialog {

    private String TAG = "LoginDialog";

    public LoginDialog(@NonNull Activity act) {
        super(act);
    }

    TextView tv_forget, tv_zhuce, tv_tourist_logon;
    LinearLayout llt_autologin, ll_login;
    EditText et_name, et_pwd;
    RelativeLayout rlt_login;
    ImageView iv_select_user, iv_bee;

    @Override
    protected int getLayoutId() {
        return AFResourceUtil.getLayoutId(act, "loginbyname_dl");
    }

    private static LoginDialog instance;


    @Override
    protected void onView(View v, Bundle savedInstanceState) {
        llt_autologin = (LinearLayout) findView("llt_autologin");
        tv_forget = (TextView) findView("tv_forget");
        tv_forget.setOnClickListener(onClickListener);
        tv_zhuce = (TextView) findView("tv_zhuce");
        tv_zhuce.setOnClickListener(onClickListener);
        tv_tourist_logon = (TextView) findView("tv_tourist_logon");
        tv_tourist_logon.setOnClickListener(onClickListener);
        et_name = (EditText) findView("et_name");
        ll_login = (LinearLayout) findView("ll_login");
        et_pwd = (EditText) findView("et_pwd");
        iv_select_user = (ImageView) findView("iv_select_user");
        iv_select_user.setOnClickListener(onClickListener);
        iv_bee = (ImageView) findView("iv_bee");
        iv_bee.setOnClickListener(onClickListener);
        rlt_login = (RelativeLayout) findView("rlt_login");
        rlt_login.setOnClickListener(onClickListener);

        initData();
        if (null != QmSDK.getInstance().beeIntent) {
            QmSDK.system = "4";
            autoLoginFromBee(QmSDK.getInstance().beeIntent);
        }

    }

    /**
     * Account dropdown, built on first open and reused afterwards.
     */
    PopupWindow mPulldownPW;

    /**
     * Built lazily, so the dropdown keeps the user list and the ll_login width from its first
     * creation. Picking an entry fills both fields and closes the popup. The popup is focusable,
     * and it is outside-touchable with a background drawable set, so taps elsewhere can close it.
     * It is shown 5 px below ll_login.
     */
    private void ShowPopuWindow() {
        if (null == mPulldownPW) {
            Log.e(TAG, "mUsers:" + mUsers.size());
            AccountListView mAdapterView = new AccountListView(act, et_name.getCompoundPaddingLeft());
            mAdapterView.setAccountData(mUsers);
            mAdapterView.setOnItemClickListener(new AccountListView.OnItemClickListener() {
                @Override
                public void onItemClick(UserInfo userInfo) {
                    et_name.setText(userInfo.uid);
                    et_pwd.setText(userInfo.password);
                    mPulldownPW.dismiss();
                }
            });
            int popupHeight = SizeUtil.dip2px(act, 150);
            mPulldownPW = new PopupWindow(mAdapterView, ll_login.getWidth(), popupHeight, true);

            mPulldownPW.setOutsideTouchable(true);
            mPulldownPW.setBackgroundDrawable(new BitmapDrawable());
        }
        mPulldownPW.showAsDropDown(ll_login, 0, 5);
    }

    /**
     * The first three branches form one chain, and the remaining checks are separate ifs. Each
     * check compares against a different view, so at most one branch runs per click. QmSDK.system
     * is set to "1" on the forgot, register and form-login paths and to "4" on the app path; the
     * guest path leaves it unchanged.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == tv_forget) {
                QmSDK.system = "1";
                dismiss();
                dismissDialog();
                new ForgetPWDDialog(act).show();
            } else if (view == tv_zhuce) {
                QmSDK.system = "1";
                dismiss();
                dismissDialog();
                new RegisterDialog(act).show();
            } else if (view == tv_tourist_logon) {
                dismiss();
                dismissDialog();
                new RegisterSuccessDialog(act).show();

            }
            if (view == iv_select_user) {
                ShowPopuWindow();
            }
            // Both fields are trimmed before validation, so surrounding spaces neither count
            // toward the six-character minimum nor reach the server.
            if (view == rlt_login) {
                LogUtil.d(TAG, "rlt_login");
                QmSDK.system = "1";
                String account = et_name.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                if (attemptToResetPwd(account, password)) {
                    login(false, account, password, "", "");
                }
            }
            if (view == iv_bee) {
                QmSDK.system = "4";
                Log.d(TAG, "11111111111111111111111111111111111iv_been");
                // With the app installed, it is launched for a result with request code 10086, the
                // same code the callback from initResult waits for, so its reply arrives in
                // autoLoginFromBee. Any failure to launch is ignored. Without the app, a toast is
                // shown and a download page opens in the browser.
                if (AppUtil.isInstall(act, "com.market.bee")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = "bee://market.bee:8080/auth?gameName=" + AppUtil.getAppName(act) + "&gamePid=" + QmSDK.getCPInfo().getGameId() + "&channel=1";
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        act.startActivityForResult(intent, 10086);
                    } catch (Exception e) {
                    }


                } else {
                    showToats("请先下载Bee应用");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://download.example/");
                    intent.setData(content_url);
                    act.startActivity(intent);
                }

            }
        }
    };

    /**
     * Returns false after showing a toast when the account is empty or the password is shorter
     * than six characters. For example, "abc12" (5 characters) is rejected and "abc123" passes.
     * Nothing else about the values is checked.
     */
    private boolean attemptToResetPwd(String account, String pwd) {

        if (TextUtils.isEmpty(account)) {
            showToats("请输入账号");
            return false;
        }
        if (pwd.length() < 6) {
            showToats("密码不能少于6位");
            return false;
        }
        return true;
    }
    List<UserInfo> mUsers;

    /**
     * mUsers backs the dropdown. The fields are prefilled only when the current user has both a
     * uid and a password, so a stored user with an empty password leaves the form blank.
     */
    private void initData() {
        mUsers = UserDao.getInstance(act).getAllUserInfo();
        UserInfo currentUser = UserDao.getInstance(act).getCurrentUser();
        if (null != currentUser) {
            if (!TextUtils.isEmpty(currentUser.uid) && !TextUtils.isEmpty(currentUser.password)) {
                LogUtil.e(TAG, "找到在线用户");
                String msg = "欢迎您，" + currentUser.uid;
                et_name.setText(currentUser.uid);
                et_pwd.setText(currentUser.password);
            }
        } else {
            LogUtil.e(TAG, "账号未登录");
        }

        initResult();
    }

    /**
     * Registers with QmSDK a callback that forwards results with request code 10086 and non-null
     * data to autoLoginFromBee.
     */
    private void initResult() {

        LogUtil.e(TAG, "QmSDK.getInstance().getDialogForResult()==in");
        try {
            QmSDK.getInstance().setDialogForResult(new DialogForResult() {
                @Override
                public void onDialogForResult(int requestCode, int resultCode, Intent data) {
                    LogUtil.e(TAG, "QmSDK.getInstance().getDialogForResult()==" + requestCode);
                    if (requestCode == 10086) {
                        if (data != null) {
                            autoLoginFromBee(data);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Sends the phone, token and username from the app's reply to user/beeAccount, along with
     * device details. An empty username marks a new account: account becomes "" and is_create is
     * "1"; otherwise is_create is "0". The progress dialog stays up until the request either fails
     * or succeeds.
     */
    public void autoLoginFromBee(final Intent data) {

        String userName = data.getStringExtra("username");
        String gameToken = data.getStringExtra("game_token");
        String phoneNum = data.getStringExtra("phone");
        LogUtil.d("qm", "phone==" + phoneNum + "username==" + userName);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        map.put("package_id", QmSDK.getCPInfo().getAppId());
        //渠道
        map.put("channel_id", HttpUtil.retailer);

        map.put("device_id", PhoneUtil.getDeviceID(act));
        map.put("bee_token", gameToken);
        map.put("uuid", PhoneUtil.getIMEI(act));

        map.put("account", TextUtils.isEmpty(userName) ? "" : userName);
        map.put("device_model", PhoneUtil.getPhoneModel() + "");
        map.put("device_version", PhoneUtil.getOS() + "");
        if (TextUtils.isEmpty(userName)) {
            map.put("is_create", "1");
        } else {
            map.put("is_create", "0");
        }
        prodialog.show();
        new NormalThread().excute4Post(act, DataInterface.getNewApi5("user/beeAccount"),
                new NetBase() {
                    @Override
                    public void beginOnNetWork(String url) {
                    }

                    @Override
                    public void failedOnError(String url, int errCode, String description) {
                        prodialog.dismiss();
                        LogUtil.i("qm", "failedOnError" + url + description);
                    }

                    @Override
                    public void succeedOnResult(String url, String result) {
                        prodialog.dismiss();
                        // The pending intent is cleared as soon as any response arrives, before
                        // parsing, so reopening the dialog does not repeat this request. A network
                        // failure leaves the intent set.
                        QmSDK.getInstance().beeIntent = null;
                        try {
                            JSONObject data = new JSONObject(result);
                            int return_code = data.getInt(ConstantApi.RETURNCODE);
                            String message = data.getString(ConstantApi.MSG);
                            String Data = data.getString(ConstantApi.DATA);

                            // On return code 1, the server's account, mobile and token are passed
                            // to login in app mode with an empty password. Any other code shows
                            // the server message instead.
                            if (return_code == 1) {
                                UserInfo userInfo = new UserInfo();

                                JSONObject j = new JSONObject(Data);
                                String mPhoneNum = j.getString("mobile");
                                String mAccount = j.getString("account");
                                String uuid = j.getString("uuid");
                                String uid = j.getString("uid");
                                String token = j.getString("token");
                                String insider = j.getString("insider");
                                userInfo.setInsider(insider);
                                userInfo.setPhoneNum(mPhoneNum);
                                userInfo.setUid(uid);
                                userInfo.setUuid(uuid);
                                login(true, mAccount, "", mPhoneNum, token);
                                // Registration events are reported only when the app supplied no
                                // username, that is, when is_create was "1" and a new account was
                                // requested.
                                if (TextUtils.isEmpty(userName)) {
                                    //激活-bee-账户
                                    TouTiaoUtils.onRegister("bee");
                                    KuaiShouUtils.onRegister();
                                    GDTUtils.onRegister("bee");
                                    BaiduUtils.onRegister(mAccount);
                                }
                            } else {
                                showToats(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, map);
    }

    /**
     * Routes after login. With no phone number and verification required ("1"), the phone-binding
     * dialog opens. Otherwise, a missing ID name or number opens the ID-binding dialog when
     * verification is required. In every other case QmSDK's login success runs and the dialogs
     * close. For example, a user with a phone, an empty ID and is_verified "0" finishes the login
     * without binding.
     */
    public void checkIDcard(UserInfo userInfo) {
        //用户没有手机号码，跳出绑定.
        if (TextUtils.isEmpty(userInfo.getPhoneNum()) && SDKConfig.getIs_verified().equals("1")) {
            dismissDialog();
            dismiss();
            new BindPhoneDialog(act).show();
        } else if (TextUtils.isEmpty(userInfo.getIdcardName()) || TextUtils.isEmpty(userInfo.getIdcardNum())) {
            if(SDKConfig.getIs_verified().equals("1")) {
                dismissDialog();
                dismiss();
                closeAllDialog();
                new BindIDcarDialog(act).show();
            }else{
                QmSDK.getInstance().onLoginSuccess(act);
                dismissDialog();
                dismiss();
                closeAllDialog();
            }
        } else {
            QmSDK.getInstance().onLoginSuccess(act);
            dismissDialog();
            dismiss();
            closeAllDialog();
        }
    }

    @SuppressLint("WrongConstant")
    public void login(boolean isBee, String account, String password, String phone, String token) {
        Map<String, String> map = new HashMap<>();
        if (isBee) {
            // The request map comes from DataInterface in either mode. App mode sends account,
            // phone and token instead of a password.
            map = DataInterface.getLoginBee(account, phone, token, act);
        } else {
            map = DataInterface.getLogin(account, password, act);
        }
        new NewThread().excute4Post(act,
                DataInterface.getNewApi5("login"),
                new ForResult() {

                    @Override
                    public void beginOnNetWork(String url) {

                    }

                    @Override
                    public void onError(int errorcode, String errorInfo) {
                        showToats(errorInfo);
                    }

                    @Override
                    public void onSuccess(String msg, String result) {
                        // The user is published to QmSDK first, then saved to UserDao as account
                        // and password only if both uid and password are present, so the dropdown
                        // and the prefill only learn users with a stored password. A null parse
                        // result only shows a toast.
                        UserInfo userInfo = UserInfo.newUserInfoWithJson(result);
                        if (userInfo != null) {
                            QmSDK.setUserInfo(userInfo);
                            if (!TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(userInfo.getPassword())) {
                                UserDao.getInstance(act).insertUser(new UserInfo(userInfo.getAccount(), userInfo.getPassword()));
                            }
                            checkIDcard(userInfo);
                        } else {
                            showToats("用户数据异常");
                        }
                    }
                }, map);
    }
}
