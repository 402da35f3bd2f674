/*
 * Singleton entry point a game calls to initialize the SDK, log in, pay, report roles, forward
 * lifecycle events and exit. Callbacks live on the instance. Session data (CP info, user, role)
 * lives in static fields that other classes read through static getters. init must run first: it
 * copies the app id and channel into HttpUtil, reads SDKConfig and starts the attribution helpers.
 * doLogin chains announcement, then agreement if not yet accepted, then LoginDialog.
 * onLoginSuccess, doPay and showServerView read userInfo, which setUserInfo must have set
 * beforehand.
 */
package com.welvitor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welvitor.sdk.activity.MyBaseActivity;
import com.welvitor.sdk.dl.AuthInfoDialog;
import com.welvitor.sdk.dl.BindIDFromCenterDialog;
import com.welvitor.sdk.dl.LoginDialog;
import com.welvitor.sdk.dl.MyBaseDialog;
import com.welvitor.sdk.dl.PayBindIDCardDialog;
import com.welvitor.sdk.dl.PayBindPhoneDialog;
import com.welvitor.sdk.dl.PayDialog;
import com.welvitor.sdk.entity.CPInfo;
import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.entity.RoleInfo;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.inter.DialogForResult;
import com.welvitor.sdk.inter.ExitCallback;
import com.welvitor.sdk.inter.LoginCallback;
import com.welvitor.sdk.inter.PayCallback;
import com.welvitor.sdk.inter.SDKInitCallback;
import com.welvitor.sdk.kefu.KfStartHelper;
import com.welvitor.sdk.net.DataManage;
import com.welvitor.sdk.net.HttpUtil;
import com.welvitor.sdk.utils.BaiduUtils;
import com.welvitor.sdk.utils.GDTUtils;
import com.welvitor.sdk.utils.KuaiShouUtils;
import com.welvitor.sdk.utils.LogUtil;
import com.welvitor.sdk.utils.PhoneUtil;
import com.welvitor.sdk.utils.Preferences;
import com.welvitor.sdk.utils.TouTiaoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK入口主类
 */
public class QmSDK {

    private static final String TAG = "QmSDK";
    /**
     * Created at class load, so the constructor's log line appears once per process.
     */
    private static QmSDK sInstance = new QmSDK();

    public SDKInitCallback sdkInitCallback;
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    /**
     * Public as well as settable, so other classes can read these callbacks directly, as
     * onNewIntent does with sdkInitCallback.
     */
    public DialogForResult dialogForResult;
    public ExitCallback exitCallback;



    /**
     * Static session state shared across the process; userInfo stays null until setUserInfo is
     * called, and setRoleData and showIDcardBindView test for that.
     */
    private static RoleInfo roleInfo;
    private static CPInfo CPInfo;
    private static UserInfo userInfo;
    /**
     * Preference keys: the first marks whether the first-install log has been sent, the second
     * whether the agreement was accepted.
     */
    public static final String IS_FIRST_START = "is_first_start";
    public static final String IS_AGREE = "is_agree";
    /**
     * Holds the intent that carried both non-empty "phone" and "game_token" extras, either the
     * launch intent in init or a later one from onNewIntent.
     */
    public Intent beeIntent = null;

    public static String system = "1";
    /**
     * ttAppid is read by init after SDKConfig.readConfig; kefuKey falls back to a fixed value in
     * showServerView when empty.
     */
    public static String ttAppid="";
    public static String kefuKey="";
    public static List<HashMap<String, String>> list = new ArrayList<>();
    public int support = 0;  // 是否支持优惠券


    private QmSDK() {
        LogUtil.i(TAG, "init sdk");
    }


    public void setDialogForResult(DialogForResult result) {
        this.dialogForResult = result;
    }

    public DialogForResult getDialogForResult() {
        return dialogForResult;
    }

    /**
     * Forwards an activity result to the current DialogForResult; when none is set, the resulting
     * exception is caught and only logged.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            this.dialogForResult.onDialogForResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.d("setOnActivityResult", "calback err");
        }
    }

    private void CheckFirstInstall(Activity act) {
        try {
            // The flag defaults to true, so the first run sends the device log and then stores
            // false. An exception before the put leaves the flag true, so the log is sent again on
            // the next init.
            boolean first_state = Preferences.getBoolean(act, IS_FIRST_START, true);
            Log.d("qmsdk", "is_first_start=" + first_state);
            if (first_state) {
                DataManage.getInstance().saveDeviceLog(act);
                Preferences.put(act, IS_FIRST_START, false);
            }
        } catch (Exception e) {

        }

    }



    public static QmSDK getInstance() {
        return sInstance;
    }

    /**
     * SDK初始化
     *
     * @param act 传入的Activity
     * @param cp  cp信息
     */
    @SuppressLint("WrongConstant")
    public void init(final Activity act, CPInfo cp, final SDKInitCallback callback) {
        try {
            // Without a callback only a toast is shown and nothing else is initialized.
            if (callback == null) {
                Toast.makeText(act, "初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }
            setSdkInitCallback(callback);
            Log.d("init", "initMysdk");

            // A null CPInfo returns silently after the callback has been stored, leaving HTTP and
            // config setup undone.
            if (cp == null)
                return;

            CPInfo = cp;
            // productId and retailer are set before any DataManage request made later in this
            // method.
            HttpUtil.productId = cp.getAppId();
            HttpUtil.retailer = cp.getChannel();
            SDKConfig.readConfig(act);
            DataManage.getInstance().isSupportCoupon(act);  //是否支持优惠券


            CheckFirstInstall(act);
            TouTiaoUtils.iniTouTiao(act,ttAppid);
            KuaiShouUtils.initKuaiShou(act,"YOUR_KUAISHOU_APP_ID","YOUR_KUAISHOU_APP_NAME");
            checkGameUpdate(act);

            Log.d("qmsdk", "oaidBuild.VERSION.SDK_INT==" + android.os.Build.VERSION.SDK_INT);
            // OAID is requested only on API level 29 and above; a failure is logged and init
            // continues.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                try {
                    Log.d("qmsdk", "获取oaid ");
                    PhoneUtil.getOaid(act);
                } catch (Exception e) {
                    Log.d("qmsdk", "获取oaid失败 ");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in setup stops init before the launch-intent check below.
            return;
        }

        try {
            // Keeps the launch intent only when both extras are non-empty; a null intent throws
            // and is swallowed.
            Intent tempIntent = act.getIntent();
            if (!TextUtils.isEmpty(tempIntent.getStringExtra("phone")) && !TextUtils.isEmpty(tempIntent.getStringExtra("game_token"))) {
                beeIntent = act.getIntent();
            }
        } catch (Exception e) {

        }

    }

    public void checkGameUpdate(final Activity act) {
        DataManage.getInstance().checkUpdata(act);
    }

    public void doLogin(final Activity act, final LoginCallback callback) {
        setLoginCallback(callback);
        // requestNotice calls back whether the notice was shown, absent or failed, so the
        // agreement check and login dialog always follow.
        NoticeMgr.getInstance().requestNotice(act, new ExitCallback() {
            @Override
            public void onExitOk() {
                try {
                    boolean isAgree = Preferences.getBoolean(act, IS_AGREE, false);
                    if (!isAgree) {
                        NoticeMgr.getInstance().showAgreeDialog(act, new ExitCallback() {
                            @Override
                            public void onExitOk() {
                                // The agreement is stored only on acceptance; refusing either
                                // exits the game or returns to the dialog, so it is asked again
                                // next time.
                                Preferences.put(act, IS_AGREE, true);
                                new LoginDialog(act).show();
                            }
                        });
                    } else {
                        new LoginDialog(act).show();
                    }
                } catch (Exception e) {
                    // If reading the preference throws, the agreement step is skipped and login
                    // opens directly.
                    new LoginDialog(act).show();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置回调
     *
     * @param callback
     */
    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * SDK API 登录成功回调
     *
     * @param act
     */
    public void onLoginSuccess(final Activity act) {
        // userInfo must already be set here; getAge is called without a null check.
        UserInfo info = QmSDK.getUserInfo();
        int age = info.getAge();
        // With realname login set to "1", a user under 18 gets only a toast and loginCallback is
        // not called; the channel reports and float ball below run in both branches.
        if (SDKConfig.getIs_login_realname().equals("1") && age < 18) {
            Toast.makeText(act, "根据国家政策要求，您暂时未达到产品使用年龄，为了您的健康，游戏将断开连接。", Toast.LENGTH_SHORT).show();
        } else {
            loginCallback.onLoginSuccess(info.toData());
        }

		//上报登录到各渠道
        TouTiaoUtils.onLogin();
        GDTUtils.onLogin();
        BaiduUtils.onLogin(info.getAccount());

        if (act != null) {
            try {
                // Float ball errors are ignored so they cannot interrupt login.
                addFloatBall(act);


            } catch (Exception e) {

            }

        }

    }

    //添加悬浮球
    public void addFloatBall(Activity act) {
        FloatBallMgr.getInstance().initFloatBall(act);
    }
    //删除悬浮球
    public void removeFloatball(Activity act) {
        FloatBallMgr.getInstance().removeFloatball(act);
    }

    /**
     * 设置需要上传的玩家信息
     *
     * @param act
     * @param info
     */
    public void setRoleData(Activity act, RoleInfo info) {
        // Role data needs a logged-in user; without one a toast is shown and nothing is reported.
        if (userInfo == null) {
            Toast.makeText(act, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // After the upload, the role name and level go to each ad channel helper.
        DataManage.getInstance().uplaodRoleData(act, info);

        //快手
        KuaiShouUtils.onCreateRole(info.getRoleName());
        KuaiShouUtils.onUpdateLevel(info.getRoleLevel());

        //广点通
        GDTUtils.onCreateRole(info.getRoleName());
        GDTUtils.onUpdateLevel(info.getRoleLevel());

		//百度
		BaiduUtils.onCreateRole(info.getRoleName());
		BaiduUtils.onUpdateLevel(info.getRoleName(),info.getRoleLevel());

    }

    /**
     * 用来接收登录回调
     *
     * @return 用来接收登录回调
     */
    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /* SDK API 支付  */
    public void doPay(final Activity act, OrderInfo info, PayCallback callback) {
        setPayCallback(callback);
        //判断是否需要实名认证和绑定手机
        if (SDKConfig.getIs_realname_and_phone().equals("1")) {
            if (TextUtils.isEmpty(QmSDK.getUserInfo().getPhoneNum())) {
                new PayBindPhoneDialog(act, info).show();
            } else if (TextUtils.isEmpty(QmSDK.getUserInfo().getIdcardNum())) {//未绑定身份证
                new PayBindIDCardDialog(act, info).show();
            } else {
                new PayDialog(act, info).show();
            }
        } else {
            new PayDialog(act, info).show();
        }

        // Order submission is reported as soon as any of these dialogs opens, before payment
        // completes.
        KuaiShouUtils.onOrderSubmit(info);
        GDTUtils.onOrderSubmit(info);

		//百度
		BaiduUtils.onOrderSubmit(info);

    }

    /**
     * 返回支付回调(用于接收)
     *
     * @return 返回支付回调
     */
    public PayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * 用于设置支付回调
     *
     * @param payCallback
     */
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }
    /* SDK API 设置SDK初始化回调  */

    /**
     * 设置SDK初始化的回调
     *
     * @param sdkInitCallback
     */
    public void setSdkInitCallback(SDKInitCallback sdkInitCallback) {
        this.sdkInitCallback = sdkInitCallback;
    }
    /* SDK API 获取SDK初始化的回调  */


    /**
     * 获取SDK初始化的回调
     *
     * @return
     */
    public SDKInitCallback getSdkInitCallback() {
        return sdkInitCallback;
    }

    public void onPause(Activity act) {
        LogUtil.d(TAG, "onPause");
        TouTiaoUtils.onPause(act);
        KuaiShouUtils.onPause(act);
    }

    public void onResume(Activity act) {
        LogUtil.d(TAG, "doonResume");
        TouTiaoUtils.onResume(act);
        KuaiShouUtils.onResume(act);
        GDTUtils.onResume(act);
    }

    public void onNewIntent(final Activity act, Intent intent) {
        try {
            // A new intent with both extras is handled as an account switch: the float ball,
            // activities and dialogs are closed, and the logout is sent only when an init callback
            // exists.
            if (!TextUtils.isEmpty(intent.getStringExtra("phone")) && !TextUtils.isEmpty(intent.getStringExtra("game_token"))) {
                beeIntent = intent;
                QmSDK.getInstance().removeFloatball(act);
                MyBaseActivity.closeActivityAll();
                MyBaseDialog.closeAllDialog();
                if (QmSDK.getInstance().sdkInitCallback != null) {
                    QmSDK.getInstance().sdkInitCallback.onLogout();
                    QmSDK.getInstance().uploadLogout(act);
                }
            }
        } catch (Exception e) {

        }

    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        QmSDK.roleInfo = roleInfo;
    }

    public static CPInfo getCPInfo() {
        return CPInfo;
    }

    public static void setCPInfo(CPInfo CPInfo) {
        QmSDK.CPInfo = CPInfo;
    }

    public static UserInfo getUserInfo() {

        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }


    public void exitGame(final Activity act, ExitCallback callback) {
        setExitCallback(callback);
        HttpUtil.decode();
        // The exit dialog receives the same callback that was just stored.
        NoticeMgr.getInstance().showExitDialog(act, callback);
    }

    public void setExitCallback(ExitCallback callback) {
        this.exitCallback = callback;
    }

    public ExitCallback getExitCallback() {
        return this.exitCallback;
    }


    /* SDK API 权限回调  */
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        LogUtil.d(TAG, "onRequestPermissionResult");
        BaiduUtils.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getSupport() {
        return this.support;
    }

    public void uploadLogout(final Activity act) {
        DataManage.getInstance().uploadLogout(act);
    }

    /**
     * Without a user nothing opens; without an ID number the binding dialog opens; otherwise the
     * stored authentication info is shown.
     */
    public void showIDcardBindView(Activity activity) {
        UserInfo info =userInfo;
        if(info==null){
            return;
        }else if(TextUtils.isEmpty(info.getIdcardNum())){
            new BindIDFromCenterDialog(activity).show();
        }else{
            new AuthInfoDialog(activity).show();
        }

    }

    public void showServerView(Activity act) {
        KfStartHelper helper = new KfStartHelper(act);
        // Falls back to the fixed key when config left kefuKey empty.
        if(TextUtils.isEmpty(kefuKey)){
            kefuKey="YOUR_KEFU_KEY";
        }
        Log.d("init", "kefukey="+kefuKey);
        // getUserInfo must be non-null here, since account and uid are read without a check.
        helper.initSdkChat(kefuKey,getUserInfo().getAccount(),getUserInfo().getUid());
        
    }

}
