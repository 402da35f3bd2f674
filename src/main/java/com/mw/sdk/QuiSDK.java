/*
 * Adapts the QuickSDK channel library to the MWSDK host. initSDK reads the product code and key
 * from SDKParams and registers an activity callback that forwards each activity lifecycle event to
 * QuickSDK's Sdk object. On the first onCreate it checks two permissions, and once they are
 * granted or the request has been answered, startQuickSDK installs the result notifiers and
 * initializes QuickSDK. The notifiers turn init, login, logout, account-switch, pay and exit
 * events into MWSDK calls, and they share isSwitch, userinfo and roleCreateState with onlogin and
 * submitGameData. The remaining public methods pass game requests on to QuickSDK's User and
 * Payment objects.
 */
package com.mw.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.welvitor.sdk.utils.PermissionUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class QuiSDK {
	private static String TAG = "MWSDK";
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static QuiSDK instance;
    /**
     * Taken from MWSDK's context in initSDK(SDKParams), and passed to every QuickSDK call here, so
     * initSDK must run before any other method of this class.
     */
    private Activity mActivity;
    /**
     * Read from the ProductCode and ProductKey params, and handed to Sdk.init in startQuickSDK.
     */
    private String productCode;
    private String productKey;

    /**
     * Passed to QuickSDK.setIsLandScape when the activity is created.
     */
    boolean isLandscape = true;
    /**
     * Account from the last successful account switch; onlogin replays it while isSwitch is true.
     */
    private UserInfo userinfo;
    /**
     * Set true by a switch-account success. It is cleared by a login success, a logout success, or
     * the replay in onlogin.
     */
    private boolean isSwitch = false;
    //必要权限
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * onRequestPermissionResult acts only on results that carry this request code.
     */
    private final int REQUEST_CODE_PERMISSIONS = 2;
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private QuiSDK(){};

    /**
     * Has no lock, so the first call is expected from a single thread.
     */
    public static QuiSDK getInstance() {
        if (instance == null) {
            instance = new QuiSDK();
        }
        return instance;
    }

    /**
     * The activity and the product params must be set before the callback is registered, because
     * the callback and startQuickSDK read them.
     */
    public void initSDK(SDKParams params) {
        mActivity = MWSDK.getInstance().getContext();
        parseSDKParams(params);
        initSDK();
    }

    private void parseSDKParams(SDKParams params) {
    	productCode = params.getString("ProductCode");
    	productKey = params.getString("ProductKey");
    }

    /**
     * Only registers the activity callback; QuickSDK itself is initialized later, once the
     * permission check resolves.
     */
    private void initSDK() {

        MWSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onCreate() {
                // init
                super.onCreate();
                // The orientation reaches QuickSDK before Sdk.onCreate sees the activity.
                QuickSDK.getInstance().setIsLandScape(isLandscape);
              //注册activity的生命周期监听
                Sdk.getInstance().onCreate(mActivity);
                mActivity.runOnUiThread(new Runnable() {
                	  @Override
                      public void run() {
                		  // isinit stops a second onCreate from repeating the check. It becomes
                		  // true as soon as the check has been started, not when QuickSDK finishes
                		  // initializing.
                		  if(!isinit){
                	// When both permissions are already held, QuickSDK starts at once. Otherwise a
                	// dialog or a system request follows, and startQuickSDK is reached through
                	// onRequestPermissionResult.
                	PermissionUtils.checkMorePermissions(mActivity, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                        @Override
                        public void onHasPermission() {
                            // 申请的权限全部允许
                            startQuickSDK();
                        }

                        @Override
                        public void onUserHasAlreadyTurnedDown(String... permission) {
                            // 用户拒绝过这些权限(只要这些权限里有1个或1个以上被拒绝,就会执行这里)
                        	  Log.d(TAG, " onUserHasAlreadyTurnedDown111");
                               PermissionUtils.showExplainDialog(mActivity, permission, new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       // The request is made again so that the user's answer comes
                                       // back through onRequestPermissionResult with
                                       // REQUEST_CODE_PERMISSIONS.
                                       PermissionUtils.requestMorePermissions(mActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                                   }
                               });
                                                  
                        }

                        @Override
                        public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                            // 这些权限被用户总是拒绝(这些权限里有1个或1个以上被禁止，会执行这里)
                            Log.d(TAG, " onUserHasAlreadyTurnedDownAndDontAsk222");
                            // The request is repeated without an explanation dialog; the answer
                            // still arrives in onRequestPermissionResult.
                            PermissionUtils.requestMorePermissions(mActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);

                        }
                    });

                		  	Log.d(TAG,"init success");
                           Log.d(TAG, "quick:onCreate");
                   
                            isinit = true; // 初始化已经执行一次  
                		  }

                      }
                  });
            }
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                // Results with any other request code are ignored here.
                switch (requestCode) { 
                    case REQUEST_CODE_PERMISSIONS:
                    	
                        // The grant state is checked again instead of reading grantResults. Each
                        // of the three outcomes ends in startQuickSDK, so QuickSDK starts even
                        // when a permission stays denied.
                        PermissionUtils.checkMorePermissions(mActivity, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {

                            @Override
                            public void onHasPermission() {
                                // 申请的权限全部允许
                                mActivity.runOnUiThread(new Runnable() {
                              	  @Override
                                    public void run() {
                                        startQuickSDK();
                                    }
                                });
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDown(String... permission) {
                                // 用户拒绝过这些权限(只要这些权限里有1个或1个以上被拒绝,就会执行这里)
                              	  Log.d(TAG, " onUserHasAlreadyTurnedDown111");
                                PermissionUtils.showExplainDialog(mActivity, permission, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog button only proceeds to startup; it does not
                                        // request the permissions again.
                                        startQuickSDK();
                                        dialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                                // 这些权限被用户总是拒绝(这些权限里有1个或1个以上被禁止，会执行这里)
                              	  Log.d(TAG, " onUserHasAlreadyTurnedDownAndDontAsk222");
                                // A permanent denial would be refused again at once, so QuickSDK is
                                // initialized without the permissions, as after the explain dialog.
                                startQuickSDK();
                            }
                        });
                        break;
                    default:
                    	break;
                }            	
            	
            }

            // This override and the ones after it call super first, then forward the same event to
            // Sdk with the stored activity.
            @Override
            public void onStart() {
                super.onStart();
                Log.d(TAG, "quick:onStart");
                Sdk.getInstance().onStart(mActivity);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                Sdk.getInstance().onRestart(mActivity);
            }

            @Override
            public void onPause() {
                super.onPause();
                Log.d(TAG, "quick:onPause");
                Sdk.getInstance().onPause(mActivity);
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.d(TAG, "quick:onResume");
                Sdk.getInstance().onResume(mActivity);
            }

            @Override
            public void onStop() {
                super.onStop();
                Sdk.getInstance().onStop(mActivity);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                Sdk.getInstance().onDestroy(mActivity);
            }

            @Override
            public void onNewIntent(Intent intent){
                super.onNewIntent(intent);
                Sdk.getInstance().onNewIntent(intent);
            }
            
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
            }
        });
    }
    /**
     * Set to 1 by an init or logout success. The next type-2 report in submitGameData then marks
     * the role as newly created and resets this to 0.
     */
    private int roleCreateState = 0;
    /**
     * Guards the one-time permission check in the callback's onCreate.
     */
    private boolean isinit = false;

    /**
     * Notifiers are installed before Sdk.init so that the init result reaches InitNotifier.
     * onStart and onResume are then replayed by hand, because this runs after the activity's
     * onCreate, when those events may already have been forwarded.
     */
    private void startQuickSDK() {
        initQkNotifiers();
        Sdk.getInstance().init(mActivity, productCode, productKey);
        Sdk.getInstance().onStart(mActivity);
        Sdk.getInstance().onResume(mActivity);
    }

    private void doInitSDK() {

        Sdk.getInstance().init(mActivity, productCode, productKey);
 
        initQkNotifiers();
    }

    /**
     * Each setter returns QuickSDK, which lets the six notifiers be chained in one statement.
     */
    private void initQkNotifiers() {
        // 初始化结果回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Reports code 1 to MWSDK and sets roleCreateState so the next type-2 role report
                // counts as a creation.
                MWSDK.getInstance().onResult(1, "init success");
                Log.d(TAG, "init success1111");
                roleCreateState = 1;
            }

            @Override
            public void onFailed(String error, String trace) {
                // An init failure is only logged; MWSDK receives no result for it.
                Log.d(TAG, "初始化失败:" + error);
            }
        })
                // 登录回调
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        // A null info is ignored, so MWSDK gets no result for that login.
                        if (info != null) {
                        	isSwitch = false;
                            Log.d(TAG, "登陆成功" + "\n\r" + "UserID:  " + info.getUID() + "\n\r" + "UserName:  " + info.getUserName());
                            try{
                            	// The same JSON with token, uid and user_name goes out twice:
                            	// prefixed with token= under code 4 to onResult, and bare to
                            	// onLoginResult.
                            	JSONObject j= new JSONObject();
    							j.put("token",info.getToken());
    							j.put("uid", info.getUID());
    							j.put("user_name", info.getUserName());
    							MWSDK.getInstance().onResult(4,"token=" + j.toString());
    							MWSDK.getInstance().onLoginResult(j.toString());
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "取消登陆");  
                        // Cancel and failure both report code 5 with the same message.
                        MWSDK.getInstance().onResult(5, "CODE_LOGIN_FAIL");
                    }

                    @Override
                    public void onFailed(String error, String trace) {
                        Log.d(TAG, "登陆失败:" + error + "    trace:" + trace);  
                        MWSDK.getInstance().onResult(5, "CODE_LOGIN_FAIL");
                    }
                })
                // 登出结果回调
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "logout 3");
                        // Clears any pending switch replay, tells MWSDK, and sets roleCreateState
                        // for the next role report.
                        isSwitch = false;
                        MWSDK.getInstance().onLogout();
                        roleCreateState = 1;
                    }

                    @Override
                    public void onFailed(String error, String trace) {
                        Log.d(TAG, "注销失败:" + error);
                    }
                })
                // 切换用户的回调
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        if (info != null) {
                            // MWSDK is told of a logout and the new account is kept. The login
                            // that follows then replays it through onlogin instead of opening the
                            // login UI.
                            isSwitch = true;
                            MWSDK.getInstance().onLogout();
                            userinfo = info;
                            Log.d(TAG, "切换账号成功" + "\n\r" + "UserID:  " + info.getUID() + "\n\r" + "UserName:  " + info.getUserName());
                        }
                    }

                    @Override
                    public void onFailed(String error, String trace) {
                        Log.d(TAG, "切换账号失败:" + error);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "取消切换账号");
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        Log.d(TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                        // Results map to code 10 for success, 33 for cancel and 11 for failure;
                        // the order IDs are only logged.
                        MWSDK.getInstance().onResult(10, "pay success");
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        Log.d(TAG, "支付取消，cpOrderID:" + cpOrderID);
                        MWSDK.getInstance().onResult(33, "pay canceled");
                    }

                    @Override
                    public void onFailed(String cpOrderID, String error, String trace) {
                        Log.d(TAG, "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + error);
                        MWSDK.getInstance().onResult(11, "pay failed");

                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                    	// Finishes the activity, then ends the process with status 0.
                    	mActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onFailed(String error, String trace) {
                        Log.d(TAG, "退出失败：" + error);
                    }
                });

    }


    public void login() {
    	Log.d(TAG, "调用登录login");
    		Log.d(TAG, "调用登录login1111登录");
    		onlogin();

    }
    /**
     * Replays the cached switched account once after a switch, when a user was kept; otherwise it
     * opens the QuickSDK login UI.
     */
    public void onlogin(){
    	// Without a pending switch, the result comes back through LoginNotifier.
    	if(!isSwitch){
	    	User.getInstance().login(mActivity);
	    	
    	}else{
    		// A pending switch with no stored account falls back to the login UI.
    		if(userinfo==null){
    			User.getInstance().login(mActivity);
    		}else{
		    	try{
		    	JSONObject j= new JSONObject();
				j.put("token",userinfo.getToken());
				j.put("uid", userinfo.getUID());
				j.put("user_name", userinfo.getUserName());
				MWSDK.getInstance().onResult(4,"token=" + j.toString());
				MWSDK.getInstance().onLoginResult(j.toString());
				// Clearing isSwitch makes the stored account replay only once. userinfo keeps its
				// value but is ignored until the next switch.
				isSwitch = false;
				} catch (JSONException e) {
				e.printStackTrace();
				}
    	}
    	}
    }
    /**
     * Only tells MWSDK of a logout and leaves QuickSDK's session as it is, unlike logout.
     */
    public void switchLogin() {
    	Log.d(TAG, "logout 1");
    	MWSDK.getInstance().onLogout();
    }

    public void logout() { 
    	Log.d(TAG, "login2");
        // The outcome arrives through LogoutNotifier.
        User.getInstance().logout(mActivity);
    }

    public void showUserCenter() {
    }

    public void exit() {
        // If QuickSDK shows its own exit dialog, Sdk.exit is called directly and ExitNotifier
        // handles the rest. Otherwise a local dialog asks first: Confirm calls Sdk.exit and then
        // kills the process, while Cancel just closes the dialog.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Sdk.getInstance().exit(mActivity);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }).setNegativeButton("取消", null)
                    .show();
        }
    }
    //上报数据
    public void submitGameData(UserExtraData data) {
        // Copies the role fields into a GameRoleInfo and fills the fields UserExtraData does not
        // carry with fixed values. Any exception thrown along the way is logged and the report is
        // dropped.
        try {
            GameRoleInfo info = new GameRoleInfo();
            info.setServerID(data.getServerID() + "");
            info.setServerName(data.getServerName());
            info.setGameRoleName(data.getRoleName());
            info.setGameRoleID(data.getRoleID());
            info.setGameUserLevel(data.getRoleLevel());
            Log.d(TAG, "level:" + data.getRoleLevel());
            info.setVipLevel("0");
            info.setGameBalance("0");
            info.setPartyName(data.getPartyName());
            info.setRoleCreateTime(data.getRoleCreateTime() + "");
            info.setPartyId(data.getPartyID());
            info.setGameRoleGender(data.getRoleGender() + "");
            info.setGameRolePower("1");
            info.setPartyRoleId("1");
            info.setPartyRoleName("帮主");
            info.setProfessionId("1");
            info.setProfession("法师");
            Log.d(TAG, "lopg 1");
            info.setFriendlist("无");


            // Data types other than 2, 3 and 4 build the info but send nothing.
            switch (data.getDataType()) {

                case 2:
                	// Example: after an init success roleCreateState is 1, so the first type-2
                	// report is sent with true and the state becomes 0. Later type-2 reports are
                	// sent with false until a logout success sets it back to 1.
                	if(roleCreateState==1)  { 
                    User.getInstance().setGameRoleInfo(mActivity, info, true);
                    Log.d(TAG, "创建角色");
                    roleCreateState=0; 
                    }else{
                        User.getInstance().setGameRoleInfo(mActivity, info, false);
                        Log.d(TAG, "上传角色");                    	
                    }
                    break;
                case 3:
                    User.getInstance().setGameRoleInfo(mActivity, info, false);
                    Log.d(TAG, "进入游戏");      
                    // falls through: entering the game also reports the role again
                case 4:
                    User.getInstance().setGameRoleInfo(mActivity, info, false);
                    Log.d(TAG, "上传角色");                	
            }
        } catch (Exception e) {
            Log.e(TAG, "上传角色失败", e);
        }
    }

    // 支付
    public void pay(PayParams data) {
    	

        // The role is built from PayParams with fixed VIP, balance and party values, and the
        // current time in seconds as its creation time.
        GameRoleInfo info = new GameRoleInfo();
        info.setServerID(data.getServerId());
        info.setServerName(data.getServerName());
        info.setGameRoleName(data.getRoleName());
        info.setGameRoleID(data.getRoleId());
        info.setGameUserLevel(data.getRoleLevel() + "");
        info.setVipLevel("0");
        info.setGameBalance("0");
        info.setPartyName("xx联盟");
        info.setRoleCreateTime((System.currentTimeMillis() / 1000) + "");


        OrderInfo order = new OrderInfo();
        order.setCpOrderID(data.getOrderID());
        order.setGoodsDesc(data.getProductDesc());
        order.setGoodsName(data.getProductName());
        // The order is always for one unit at the given price. The goods ID is the price as a
        // string, the game's order ID doubles as the extras params, and the extension becomes the
        // callback URL. The result arrives through PayNotifier.
        order.setCount(1);
        order.setAmount(data.getPrice());
        order.setGoodsID(data.getPrice() + "");
        order.setExtrasParams(data.getOrderID());
        order.setCallbackUrl(data.getExtension());
        Payment.getInstance().pay(mActivity, order, info);

    }
    public void showToast(String str){
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns true when BigDecimal can parse str, for example "12.5" or "-3e2"; "12a" gives false.
     * A null str throws NullPointerException, which is not caught.
     */
    public boolean isNumber(String str){
        boolean result = false;
        try {
            BigDecimal bd = new BigDecimal(str);
            result = true;
        }
        catch (NumberFormatException e) {
            e.getStackTrace();
        }
        return result;
    }
}
