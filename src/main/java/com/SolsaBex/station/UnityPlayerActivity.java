/*
 * Hosts the Unity player as an Android activity and bridges it to the MWPlatform SDK. Unity calls
 * the public methods by name, such as Init, Login, Pay and CreateRole. The methods that act parse
 * a JSON string if they take one, build SDK parameter objects and post the SDK call to the main
 * looper. SDK results come back through the single listener registered in onCreate. That listener
 * maps each result code to a CODE_* value, wraps it in a JSON object under "code" and sends it to
 * Unity through callUnityFunc. Lifecycle, permission, activity-result and input events are
 * forwarded to MWSDK, the UnityPlayer or both.
 */
package com.SolsaBex.station;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.mw.sdk.MWSDK;
import com.mw.sdk.PayParams;
import com.mw.sdk.UserExtraData;
import com.mw.sdk.platform.MWExitListener;
import com.mw.sdk.platform.MWInitListener;
import com.mw.sdk.platform.MWPlatform;
import com.mw.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {

    /**
     * Set only by an onCreate that runs while it is still null, so a later instance does not
     * replace the first one stored here.
     */
    static UnityPlayerActivity currentActivity = null;
    /**
     * Created in onCreate; every lifecycle, memory and input override below dereferences it, so
     * they rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;
    private static final String TAG = "【LWQN_NP_MAO_WAN】";

    /**
     * These values go to Unity in the "code" field of each callback JSON. They are this class's
     * own numbering and differ from the SDK result codes the listener switches on. For example,
     * SDK login code 4 is sent as CODE_LOGIN_SUCCESS, which is 3.
     */
    int CODE_INIT_SUCCESS = 1; // 初始化成功
    int CODE_INIT_FAILURE = 2; // 初始化失败
    int CODE_LOGIN_SUCCESS = 3; // 登录成功
    int CODE_LOGIN_FAILURE = 4; // 登录失败
    int CODE_SWITCH_ACCOUNT_SUCCESS = 5; // 切换账号成功
    int CODE_SWITCH_ACCOUNT_FAILURE = 6; // 切换账号失败
    int CODE_LOGOUT_SUCCESS = 7; // 登出成功
    int CODE_LOGOUT_FAILURE = 8; // 登出失败
    int CODE_PAY_SUCCESS = 9; // 支付成功
    int CODE_PAY_FAILURE = 10; // 支付失败
    /**
     * Sent by SendServiceFlag together with a serviceFlag field.
     */
    int CODE_SERVICEFLAG = 14; // SERVICEFLAG
    /**
     * Data types stored through UserExtraData.setDataType by requestUpdateRole. They overlap
     * numerically with the CODE_* values but go to the SDK, not to Unity.
     */
    int SELECT_SERVER = 1; // 选择区服
    int CREATE_ROLE = 2; // 创建角色
    int ENTER_GAME = 3; // 游戏登陆
    int LEVEL_UP = 4; // 角色升级
    int EXIT_GAME = 5; // 游戏退出
    /**
     * Together with functionName, this is the target of every UnitySendMessage call, so the Unity
     * scene needs an object with this name that has a method with that name.
     */
    private String gameObjectName = "GameManager"; // 通信Unity的物体名称
    private String functionName = "PlatformCallBack"; // 接收返回的方法名称

    /**
     * Written only by onInitResult: true on SDK code 1, false on code 2. Login returns early while
     * it is false, and because it starts false, login requests made before the callback are
     * dropped rather than queued.
     */
    private boolean initSuccess = false; // 初始化成功

    /**
     * Sends {"code":14,"serviceFlag":"0"} to Unity; the flag is always the string "0". Init calls
     * this after Login, whether or not the login went ahead.
     */
    private void SendServiceFlag() {
        Log.d(TAG, " SendServiceFlag() ");
        String data = "";
        try {
            JSONObject closeSocketObj = new JSONObject();
            closeSocketObj.put("code", CODE_SERVICEFLAG);
            closeSocketObj.put("serviceFlag", "0");
            data = closeSocketObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callUnityFunc(data);
    }

    /**
     * Registers one listener that receives every SDK callback: init, login, account switch,
     * logout, payment and real-name. Each handler turns the SDK code into a CODE_* value and sends
     * the JSON string to Unity. An SDK code that has no case in a switch sends nothing.
     */
    private void initSDK() {
        MWPlatform.getInstance().init(this, new MWInitListener() {

                    @Override
                    public void onInitResult(int code, String msg) {
                        Log.d(TAG, " init result." + "code : " + code + " ; " + "msg : " + msg);
                        switch (code) {
                            // SDK init success unblocks Login and sends Unity code 1 with empty
                            // game_id and partner_id fields.
                            case 1:
                                initSuccess = true;
                                Log.e(TAG, "user init Success ");
                                JSONObject initSuccessObj = new JSONObject();
                                try {
                                    initSuccessObj.put("code", CODE_INIT_SUCCESS);
                                    initSuccessObj.put("game_id", "");
                                    initSuccessObj.put("partner_id", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callUnityFunc(initSuccessObj.toString());
                                break;
                            // Init failure clears the flag again, so Login keeps returning early.
                            case 2:
                                initSuccess = false;
                                Log.e(TAG, " user init failed . ");
                                JSONObject initFailureObj = new JSONObject();
                                try {
                                    initFailureObj.put("code", CODE_INIT_FAILURE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callUnityFunc(initFailureObj.toString());
                                break;
                        }
                    }

                    @Override
                    public void onLoginResult(int code, UToken utoken) {
                        switch (code) {
                            // SDK login code 4 copies the token fields into a code 3 message with
                            // the keys timestamp, account, userid and token. The real-name info
                            // goes under "account" and the open id under "userid".
                            case 4:
                                Log.e(TAG, "用户登陆成功");
                                Log.e(TAG, "用户登陆成功:" + utoken.toString());

                                String open_id = utoken.getOpen_id();
                                String token1 = utoken.getToken();
                                String timestamp = utoken.getTimestamp();
                                String real_name_info = utoken.getReal_name_info();

                                Log.d(TAG, " QuickUnityLoginNotify onSuccess（） ");

                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("code", CODE_LOGIN_SUCCESS);
                                    jsonObject.put("timestamp", timestamp);
                                    jsonObject.put("account", real_name_info); // cp不给
                                    jsonObject.put("userid", open_id);
                                    jsonObject.put("token", token1);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                callUnityFunc(jsonObject.toString());

                                break;
                            // SDK login code 5 becomes Unity code 4 with no other fields.
                            case 5:
                                Log.e(TAG, "用户登陆失败");
                                Log.d(TAG, " QuickUnityLoginNotify onCancel（） ");
                                JSONObject cancel = new JSONObject();

                                try {
                                    cancel.put("code", CODE_LOGIN_FAILURE);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                callUnityFunc(cancel.toString());
                                break;
                        }
                    }

                    @Override
                    public void onSwitchAccount(UToken utoken) {
                        // Unity always gets code 5 here, with the new open id under "Open_id". The
                        // capital O differs from the "userid" key used at login.
                        Log.e(TAG, "CP切换账号:" + utoken.getOpen_id());

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", CODE_SWITCH_ACCOUNT_SUCCESS);
                            jsonObject.put("Open_id", utoken.getOpen_id());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callUnityFunc(jsonObject.toString());
                    }

                    @Override
                    public void onLogout() {
                        // Every SDK logout callback reaches Unity as code 7.
                        Log.e(TAG, "CP用户登出回调");
                        JSONObject logout = new JSONObject();
                        try {
                            logout.put("code", CODE_LOGOUT_SUCCESS);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        callUnityFunc(logout.toString());
                    }

                    @Override
                    public void onPayResult(int code, String msg) {
                        Log.e(TAG, "pay result. " + "code:" + code + ";" + "msg:" + msg);
                        // Only SDK code 10 maps to success (code 9). Codes 11, 33 and 34 all map
                        // to failure code 10, so Unity cannot tell them apart.
                        switch (code) {
                            case 10:
                                JSONObject pay_success = new JSONObject();
                                try {
                                    pay_success.put("code", CODE_PAY_SUCCESS);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                callUnityFunc(pay_success.toString());
                                break;
                            case 11:
                                JSONObject user_cancel = new JSONObject();
                                try {
                                    user_cancel.put("code", CODE_PAY_FAILURE);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                callUnityFunc(user_cancel.toString());
                                break;
                            case 33:
                                JSONObject pay_failure = new JSONObject();
                                try {
                                    pay_failure.put("code", CODE_PAY_FAILURE);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                callUnityFunc(pay_failure.toString());
                                break;
                            case 34:
                                JSONObject pay_error = new JSONObject();
                                try {
                                    pay_error.put("code", CODE_PAY_FAILURE);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                callUnityFunc(pay_error.toString());
                                break;
                        }
                    }

                    @Override
                    public void onRealNameResult(String msg) {
                        // Real-name results are only logged; nothing is sent to Unity.
                        Log.e(TAG, "返回实名信息：" + msg);
                    }
                }
        );
    }

    /**
     * Builds UserExtraData from fixed strings and numbers; only the data type comes from the
     * argument. requestUpdateRole is the variant that reads the role fields from Unity's JSON.
     */
    private void submitExtraData(int isCreateRole) {
        Log.e(TAG, " submitExtraData  上报信息 ");
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setDataType(isCreateRole);
        userExtraData.setRoleID("roleid"); // cp给
        userExtraData.setLineID("1"); // 必须
        userExtraData.setRoleName("rolename"); // cp给
        userExtraData.setRoleLevel("rolelv"); // cp给
        userExtraData.setServerID("serverid"); // cp给
        userExtraData.setServerName("servername"); // cp给
        userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000L); // cp给，游戏内创建角色的时间为角色的创建时间
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000L); // cp给，游戏内角色等级变化的时间，创建角色时和角色等级提升时调用该接口时间相同
        userExtraData.setMoneyNum(1); // cp给
        userExtraData.setVip("1"); // cp给
        userExtraData.setReincarnation("2"); // cp可不给
        MWPlatform.getInstance().submitExtraData(userExtraData);
    }

    // 请求选服
    public void GameServerSelect(String paramStr) {
        // Only logs; the argument is ignored and no extra data is submitted for server selection.
        Log.d(TAG, " GameServerSelect() ");
    }

    // 请求创建角色
    public void CreateRole(String paramStr) {
        // Unity's JSON is forwarded with data type CREATE_ROLE (2). FirstEnterGame and RoleLevelUp
        // do the same with 3 and 4.
        Log.e(TAG, " CreateRole（）upData = " + paramStr);
        requestUpdateRole(paramStr, CREATE_ROLE);
    }

    // 请求登陆游戏
    public void FirstEnterGame(String paramStr) {
        Log.e(TAG, " FirstEnterGame（）upData = " + paramStr);
        requestUpdateRole(paramStr, ENTER_GAME);
    }

    // 请求提升等级
    public void RoleLevelUp(String paramStr) {
        Log.e(TAG, " RoleLevelUp（）upData = " + paramStr);
        requestUpdateRole(paramStr, LEVEL_UP);
    }

    // 开始检查更新
    public void CheckUpdateStart(String paramStr) {
        // The update and unzip hooks only log and never read their argument.
        Log.d(TAG, " CheckUpdateStart () ");
    }

    // 结束检查更新
    public void CheckUpdateFinish(String paramStr) {
        Log.d(TAG, " CheckUpdateFinish() ");
    }

    // 开始解压资源
    public void UnzipResStart(String paramStr) {
        Log.d(TAG, " UnzipResStart() ");
    }

    // 结束解压资源
    public void UnzipResFinish(String paramStr) {
        Log.d(TAG, " UnzipResFinish() ");
    }

    // 登出用户
    public void LogOut() {
        // Unlike Login, this is not gated on initSuccess. The SDK call is posted to the UI thread,
        // so LogOut returns before the logout happens; the outcome reaches Unity later through
        // onLogout.
        Log.d(TAG, " LogOut() ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Log.d(TAG, "getMainLooper LogOut() ");
                MWPlatform.getInstance().logout();
            }
        });
    }

    // 登陆用户（需已初始化成功）
    public void Login() {
        // Returns silently while init has not succeeded, and nothing is sent to Unity, so Unity
        // gets no login result at all.
        if (initSuccess == false) {
            Log.d(TAG, " Login（） initSuccess == false ");
            return;
        }
        Log.d(TAG, " Login() ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Log.d(TAG, "getMainLooper Login() ");
                // The SDK login receives the outer activity, not the Runnable.
                MWPlatform.getInstance().login(UnityPlayerActivity.this);
            }
        });
    }

    // 切换用户
    public void switchAccount() {
        // Only logs. Account switches reach Unity only through the listener's onSwitchAccount.
        Log.d(TAG, " switchAccount() ");
    }

    /**
     * This is an instance field, so it only prevents a second initSDK within one activity
     * instance. A new instance created by the system starts at false and registers the listener
     * again.
     */
    private boolean isInit = false;
    // 初始化
    public void Init() {
        // Order matters here. Login runs first and does nothing unless the init callback has
        // already reported success. The service flag is then sent either way.
        Login();
        Log.d(TAG, "  unity call java - Init() ");
        SendServiceFlag();
    }

    /**
     * Reports every feature as unsupported, whatever paramInt is.
     */
    public boolean isFuncSupport(int paramInt) {
        return false;
    }

    public void exit() {
        // The exit callback body is empty, so this method neither finishes the activity nor tells
        // Unity anything.
        MWPlatform.getInstance().exitSDK(new MWExitListener() {
            @Override
            public void onGameExit() {
                // 游戏退出回调，当前不做处理
            }
        });
    }

    /**
     * This and the channel and version getters below return fixed empty strings or zero regardless
     * of input.
     */
    public String getConfigValue(String paramStr) {
        return "";
    }

    // 渠道类型
    public int getChannelType() {
        return 0;
    }

    // sdk的版本号
    public String getSDKVersion() {
        return "";
    }

    // 获取渠道版本号
    public String getChannelVersion() {
        return "";
    }

    // 渠道名字
    public String getChannelName() {
        return "";
    }

    public int getParentChannelType() {
        Log.d(TAG, " getParentChannelType () ");
        return 0;
    }

    //请求支付
    public void Pay(final String paramStr) {
        // Expects a JSON object with string fields Extension, Price, ProductId, ProductName,
        // ProductDesc, RoleId, RoleLevel, RoleName, ServerId, ServerName, VipLevel and CpBill. If
        // any key is missing, getString throws JSONException, which is caught and printed. No
        // payment starts and Unity gets no message.
        Log.e(TAG, " unity call java -- CP点击支付");
        Log.d(TAG, " Pay() payData = " + paramStr);
        try {
            JSONObject jsonObject = new JSONObject(paramStr);
            final PayParams payParams = new PayParams();
            payParams.setBuyNum(1); // 购买物品的数量，固定为1个
            payParams.setExtension(jsonObject.getString("Extension")); // cp给
            // Price arrives as a string and is parsed to a double, so "6.00" becomes 6.0. A
            // non-numeric string throws NumberFormatException, which propagates out of Pay because
            // only JSONException is caught.
            payParams.setPrice(Double.valueOf(jsonObject.getString("Price"))); // cp给
            payParams.setProductId(jsonObject.getString("ProductId")); // cp给
            // At a ratio of 100, a price of 6.0 corresponds to 600 game-currency units.
            payParams.setRatio(100); // 人民币与游戏币之间的比例
            payParams.setProductName(jsonObject.getString("ProductName")); // cp给
            payParams.setProductDesc(jsonObject.getString("ProductDesc")); // cp给
            payParams.setRoleId(jsonObject.getString("RoleId")); // cp给
            payParams.setRoleLevel(jsonObject.getString("RoleLevel")); // cp给
            payParams.setRoleName(jsonObject.getString("RoleName")); // cp给
            payParams.setServerId(jsonObject.getString("ServerId")); // cp给
            payParams.setServerName(jsonObject.getString("ServerName")); // cp给
            payParams.setVip(jsonObject.getString("VipLevel")); // cp给
            payParams.setCpOrderID(jsonObject.getString("CpBill")); // cp订单号

            // All parameters are read on the calling thread; only the SDK pay call runs on the UI
            // thread, capturing the final payParams.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Log.d(TAG, "getMainLooper Pay() ");
                    MWPlatform.getInstance().pay(UnityPlayerActivity.this, payParams);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 额外数据接口
    public void requestUpdateRole(final String paramStr, final int isCreateRole) {
        // isCreateRole carries the data type, which is 2, 3 or 4 from the callers here. As in Pay,
        // a missing JSON key aborts the report through the caught JSONException. Both time fields
        // are set to the current time in whole seconds, so 1234567 ms gives 1234.
        Log.d(TAG, " requestUpdateRole() isCreateRole = " + isCreateRole);
        try {
            JSONObject jsonObject = new JSONObject(paramStr);
            final UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(isCreateRole);
            userExtraData.setRoleID(jsonObject.getString("RoleId")); // cp给
            userExtraData.setLineID("1"); // 必须
            userExtraData.setRoleName(jsonObject.getString("RoleName")); // cp给
            userExtraData.setRoleLevel(jsonObject.getString("RoleLevel")); // cp给
            userExtraData.setServerID(jsonObject.getString("ServerId")); // cp给
            userExtraData.setServerName(jsonObject.getString("ServerName")); // cp给
            userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000L); // cp给，游戏内创建角色的时间为角色的创建时间
            userExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000L); // cp给，游戏内角色等级变化的时间，创建角色时和角色等级提升时调用该接口时间相同
            userExtraData.setMoneyNum(1); // cp给
            userExtraData.setVip(jsonObject.getString("VipLevel")); // cp给
            userExtraData.setReincarnation("2"); // cp可不给

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Log.d(TAG, "getMainLooper isCreateRole() ");
                    MWPlatform.getInstance().submitExtraData(userExtraData);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // QuickUnity Call Unity Method
    public void callUnityFunc(String paramStr) {
        // This is the single path by which this class sends results to Unity; every listener
        // handler and SendServiceFlag go through it.
        Log.d(TAG, " callUnityFunc() "
                + " paramStr = " + paramStr
                + " gameObjectName = " + gameObjectName
                + " functionName = " + functionName);
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramStr);
    }

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        if (currentActivity == null) {
            currentActivity = this;
        }

        // requestWindowFeature has to run before setContentView or Android throws, so it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Passes the intent's "unity" extra through updateUnityCommandLineArguments and writes the
        // result back before the UnityPlayer is created. A subclass can override that method to
        // change the extra.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The player becomes the whole content view and requests focus.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The SDK listener is registered after the player exists, so callbacks that call
        // callUnityFunc have a player to send to.
        if(!isInit) {
            initSDK();
            isInit = true;
        }

    }

    @Override protected void onNewIntent(Intent intent)
    {
        // onNewIntent also replaces the activity's intent, so later getIntent calls see the new
        // one.
        MWSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
        Log.d(TAG, "GameActivity:onNewIntent");
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        Log.d(TAG, "GameActivity:onDestroy");
        // The SDK is torn down before the player is destroyed.
        MWSDK.getInstance().onDestroy();
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d(TAG, "GameActivity:onConfigurationChanged");
        MWSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override protected void onPause()
    {
        Log.d(TAG, "GameActivity:onPause");
        // Each lifecycle override calls the matching MWSDK method first, then super, then the
        // UnityPlayer counterpart where one exists.
        MWSDK.getInstance().onPause();
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        Log.d(TAG, "GameActivity:onResume");
        MWSDK.getInstance().onResume();
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onStart()
    {
        Log.d(TAG,"GameActivity:onStart");
        MWSDK.getInstance().onStart();
        super.onStart();
        mUnityPlayer.start();
    }

    @Override protected void onStop()
    {
        Log.d(TAG,"GameActivity:onStop");
        MWSDK.getInstance().onStop();
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override protected void onRestart(){
        // No UnityPlayer call is needed on restart; onStart follows and starts the player.
        MWSDK.getInstance().onRestart();
        super.onRestart();
        Log.d(TAG,"GameActivity:onRestart");
    }

    // Low Memory Warning
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        // Every low-memory warning is passed to the player.
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Warning
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running trim level is forwarded; lower trim levels do not reach the
        // player.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Does not call super, so the permission result goes only to the SDK.
        MWSDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The SDK sees the result before the activity's own handling.
        MWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"GameActivity:onActivityResult");
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event)     { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event); }
    /**
     * Key up and down, touch and generic motion events go straight to the player, whose return
     * value decides whether the event counts as handled. dispatchKeyEvent injects only
     * ACTION_MULTIPLE events directly and sends the rest through normal dispatch.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)      { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The player is told about focus changes after the activity has handled them.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Returns the argument unchanged, including null when the intent has no "unity" extra.
     */
    @SuppressWarnings("unused") protected String updateUnityCommandLineArguments(String cmdLine){ return cmdLine; }
}
