/*
 * Adapts the QmSDK library to the MWSDK host. The public initSDK(SDKParams) stores the host
 * activity and app keys, then registers an activity callback whose onCreate runs a permission
 * check that ends in doInitSDK. doInitSDK builds a CPInfo from the keys and MWSDK values, sets
 * static fields on QmSDK and a base URL, calls QmSDK.init and reports result 1. Login, pay,
 * logout, exit and role submission are forwarded to the shared QmSDK instance, and its callbacks
 * become MWSDK.onResult codes or MWSDK events. The isInit flag is shared by the permission flow
 * and login, so init runs once until onCreate resets it.
 */
package com.mw.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.CPInfo;
import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.entity.RoleInfo;
import com.welvitor.sdk.inter.ExitCallback;
import com.welvitor.sdk.inter.LoginCallback;
import com.welvitor.sdk.inter.PayCallback;
import com.welvitor.sdk.inter.SDKInitCallback;

import org.json.JSONObject;

/**
 * Process-wide singleton; the methods below read mActivity, appid and appkey, so the public
 * initSDK(SDKParams) has to run before any of them.
 */
public class QumengSDK {
	private static final String TAG = "mwsdk";
	private String appid;
	private String appkey;
	private Activity mActivity;

	/**
	 * QmSDK instance fetched when this object is built; every forwarded call below goes through
	 * it.
	 */
	QmSDK sdk = QmSDK.getInstance();

	private static QumengSDK instance = null;
	
	 private boolean isFromLogout = false;
	 /**
	  * The same list is used for the first check in onCreate, for the re-requests, and for the
	  * check after the answer arrives.
	  */
	 private final String[] PERMISSIONS = new String[]{
		        Manifest.permission.READ_PHONE_STATE,
		        Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
	
	/*请求确认权限的请求码*/
	private final int REQUEST_CODE_PERMISSIONS = 2;
	
	/**
	 * Guards doInitSDK: set true right after QmSDK.init is called, and set back to false in each
	 * onCreate.
	 */
	private boolean isInit = false;  
	
	private QumengSDK() {}

	/**
	 * Lazy creation with no locking; whichever caller comes first creates the instance.
	 */
	public static QumengSDK getInstance() {
		if (instance == null)
			instance = new QumengSDK();
		return instance;
	}
	/**
	 * Routes the host activity's lifecycle events to QmSDK through MWSDK; the hooks read
	 * mActivity, which the public initSDK sets before calling this.
	 */
	private void initSDK(final Activity context) {
		MWSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Every activity result is passed on to QmSDK unfiltered.
				sdk.setOnActivityResult(requestCode, resultCode, data);
			};
			@Override
			@SuppressLint("NewApi")
			 public void onCreate() {
				super.onCreate();
				MWSDK.getInstance().setEnableLog(true);
				isInit = false; // each game activity inits the SDK once
		        	// If the permissions are already granted, init runs at once; otherwise it
		        	// waits for the answer in onRequestPermissionResult below.
		        	com.welvitor.sdk.utils.PermissionUtils.checkMorePermissions(mActivity, PERMISSIONS, new com.welvitor.sdk.utils.PermissionUtils.PermissionCheckCallBack() {
		                @Override
		                public void onHasPermission() {
		                	doInitSDK();
		                }

		                @Override
		                public void onUserHasAlreadyTurnedDown(String... permission) {// 之前用户拒绝过，但没有点击不再提醒
		                	Log.d(TAG, " onUserHasAlreadyTurnedDown111");
		                                
		                	// The explain dialog's button re-requests the permissions, and the
		                	// answer arrives in onRequestPermissionResult with
		                	// REQUEST_CODE_PERMISSIONS.
		                	com.welvitor.sdk.utils.PermissionUtils.showExplainDialog(mActivity, permission, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int id) {
		                        	com.welvitor.sdk.utils.PermissionUtils.requestMorePermissions(mActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
		                        }
		                    });
		                }

		                @Override
		                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {// 之前用户拒绝过，并点击不再提醒
		                	Log.d(TAG, " onUserHasAlreadyTurnedDownAndDontAsk222");
		                	
		                	// A permanent denial is also re-requested here, so the flow still goes
		                	// on through onRequestPermissionResult.
		                	com.welvitor.sdk.utils.PermissionUtils.requestMorePermissions(mActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
		                }
		            });
			 };
			 
			 @Override
			public void onDestroy() {
				Log.d(TAG, " onDestroy");
				super.onDestroy();
				// Removes QmSDK's floating ball from MWSDK's current context once the activity is
				// destroyed.
				sdk.removeFloatball(MWSDK.getInstance().getContext());
			}
			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				sdk.onNewIntent(mActivity,intent);
			};
			@Override
			public void onPause() {
				super.onPause();
				Log.d(TAG, " onPause");
				sdk.onPause(mActivity);
			}
			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions, grantResults);
	        	Log.d(TAG, "1111onRequestPermissionResult");
				// Only this class's own request code triggers the re-check; any other code goes
				// straight to QmSDK's handler below.
				if (requestCode == REQUEST_CODE_PERMISSIONS) {
					com.welvitor.sdk.utils.PermissionUtils.checkMorePermissions(mActivity, PERMISSIONS, new com.welvitor.sdk.utils.PermissionUtils.PermissionCheckCallBack() {
		                @Override
		                public void onHasPermission() {
		                	doInitSDK();
		                }

		                @Override
		                public void onUserHasAlreadyTurnedDown(String... permission) {// 之前用户拒绝过，但没有点击不再提醒
		                	Log.d(TAG, " onUserHasAlreadyTurnedDown111");
		                	// On a second plain denial, the dialog's button starts init instead of
		                	// asking again, so the permission flow cannot loop.
		                	com.welvitor.sdk.utils.PermissionUtils.showExplainDialog(mActivity, permission, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int id) {
		                        	doInitSDK();
		                        	dialog.dismiss();
		                        }
		                    });
		                }

		                @Override
		                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {// 之前用户拒绝过，并点击不再提醒
		                	Log.d(TAG, " onUserHasAlreadyTurnedDownAndDontAsk222");
		                	// A permanent denial would be refused again at once, so init goes ahead
		                	// without the permissions, as after the explain dialog.
		                	doInitSDK();
		                }
		            });
				}
				// QmSDK receives every permission result, including the ones for this class's own
				// request.
				sdk.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
			@Override
			public void onResume() {
				super.onResume();
				Log.d(TAG, " onResume");
				sdk.onResume(mActivity);
			}
		});
	}

	/**
	 * getString returns null for an absent key, so a missing APPKEY or APPID leaves that field
	 * null.
	 */
	private void parseSDKParams(SDKParams params) {
		appkey = params.getString("APPKEY");
		appid = params.getString("APPID");

	}

	/**
	 * Runs once for each game activity, from the permission flow or from login, whichever comes
	 * first; init success is reported after QmSDK.init.
	 */
	public void doInitSDK() {
		Log.d(TAG, "1111111111111 doInitSDK");
		// A later call, such as login after the permission flow, returns here without initialising
		// again or reporting success twice.
		if (isInit) {
			return;
		}

		// appid and appkey come from the params; the key, channel and game id are then taken from
		// MWSDK.
		CPInfo cpInfo = new CPInfo(appid, appkey);
		cpInfo.setKey(MWSDK.getInstance().getAppID()); // 设置APPID
		cpInfo.setChannel(MWSDK.getInstance().getCurrChannel());
		cpInfo.setGameId(MWSDK.getInstance().getGameID());
		// These statics are set before sdk.init so they are in place while it runs; an absent
		// kefuKey, ttAppid or WELVITOR_URL param gives null.
		QmSDK.kefuKey =MWSDK.getInstance().getSDKParams().getString("kefuKey");
		QmSDK.ttAppid =MWSDK.getInstance().getSDKParams().getString("ttAppid");
		com.welvitor.sdk.net.ConstantApi.BASE_URL = MWSDK.getInstance().getSDKParams().getString("WELVITOR_URL");
		sdk.init(mActivity, cpInfo,
				new SDKInitCallback() {
   				    @Override
   					public void onLogout() {// SDK退出登录	
   				    	MWSDK.getInstance().onLogout();
					}

					@Override
					public void onRealName(String status) {
						// The user's age, ID number and birthday are stored as JSON through
						// setRealNameInfo, then the stored string is passed to MWSDK.onRealName.
						int age = QmSDK.getUserInfo().getAge();
						String id = QmSDK.getUserInfo().getIdcardNum(); 
						String birthday = QmSDK.getUserInfo().getBirthday(); 
					    setRealNameInfo(age,id,birthday);
					    MWSDK.getInstance().onRealName(MWSDK.getInstance().getRealNameInfo());
						Log.e(TAG, " onRealName"+MWSDK.getInstance().getRealNameInfo());
					}
				});
		// isInit and result 1 are set as soon as sdk.init returns, without waiting for any init
		// callback.
		isInit= true;
		MWSDK.getInstance().onResult(1, "init success");
	}

	/**
	 * Only onExitOk finishes MWSDK's context and then ends the process with System.exit(0).
	 */
	public void exit() {
		sdk.exitGame(mActivity, new ExitCallback() {
			@Override
			public void onExitOk() {
				MWSDK.getInstance().getContext().finish();
                System.exit(0);
			}
		});
	}
	/**
	 * mActivity is set first because the hooks registered by the private initSDK read it.
	 */
	public void initSDK(SDKParams params) {
		mActivity = MWSDK.getInstance().getContext();
		parseSDKParams(params);
		initSDK(MWSDK.getInstance().getContext());
	}

	public void login() {
		Log.d(TAG, "1111111111111 login");
		// If the permission flow has not run doInitSDK yet, login runs it first so that doLogin
		// works on an initialised QmSDK.
		if(!isInit){
			doInitSDK();
		}
	
		sdk.doLogin(mActivity, new LoginCallback() {
			
			@Override
			public void onLoginSuccess(String token) {
				// Success reports result 4 and then passes the token on; failure and cancel both
				// report result 5 with different messages.
				MWSDK.getInstance().setLoginType(QmSDK.system);
				MWSDK.getInstance().onResult(4, "login success");
				// The real-name info is stored first: the platform check that onLoginResult starts
				// reads it on its own thread.
				try {
					int age = QmSDK.getUserInfo().getAge();
					String id = QmSDK.getUserInfo().getIdcardNum(); 
					String birthday = QmSDK.getUserInfo().getBirthday(); 
				    setRealNameInfo(age,id,birthday);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MWSDK.getInstance().onLoginResult(token);
			}
			
			@Override
			public void onLoginFailure() {
				MWSDK.getInstance().onResult(5, " sdk" +
						" login failed.");
				
			}
			
			@Override
			public void onLoginCancel() {
				MWSDK.getInstance().onResult(5, " login canceled.");

			}
		});
		// Cleared as soon as doLogin is called, before any login callback arrives.
		isFromLogout = false;
	}

	public void logout() {
		Log.d(TAG, "logout");
		
    	// MWSDK is told of the logout before the floating ball is removed from mActivity.
    	MWSDK.getInstance().onLogout();
    	
    	sdk.removeFloatball(mActivity);
		if (!isFromLogout) {
			isFromLogout = true;
		}
	}

	public void pay(PayParams params,Activity activity) {
		OrderInfo orderInfo = new OrderInfo();
		// The payment type is fixed to "ali" and the price becomes a string by concatenation; the
		// callbacks map to results 10 on success, 11 on failure and 33 on cancel.
		orderInfo.setType("ali");
		orderInfo.setRolename(params.getRoleName());
		orderInfo.setRoleid(params.getRoleId());
		orderInfo.setPayAmount("" + params.getPrice());
		orderInfo.setOrderid(params.getOrderID());
		orderInfo.setExt(params.getExtension());
		orderInfo.setProductid(params.getProductId());
		orderInfo.setProductname(params.getProductName());
		orderInfo.setUseFmoney(MWSDK.getInstance().getCanUseFMoney());
		orderInfo.setOrderType(params.getOrderType());
		sdk.doPay(activity, orderInfo, new PayCallback() {
			
			@Override
			public void onPaySuccess(String message) {
				MWSDK.getInstance().onResult(10, " sdk"+"paysuccess.");
			}
			
			@Override
			public void onPayFailure(String message) {
				MWSDK.getInstance().onResult(11, " sdk"+"payfailed.");
			}

			@Override
			public void onPayCancel() {
				MWSDK.getInstance().onResult(33, " sdk"+"paycanceled.");
			}
		});
	}

	public void realNameRegister() {
		sdk.showIDcardBindView(mActivity);
	}
	/**
	 * QmSDK is not asked; the real-name JSON last stored in MWSDK is sent again.
	 */
	public void queryAntiAddiction() {
    	MWSDK.getInstance().onRealName(MWSDK.getInstance().getRealNameInfo());
	}

	/**
	 * Switching account only reports a logout to MWSDK; QmSDK is not called.
	 */
	public void switchLogin() {
		MWSDK.getInstance().onLogout();
	}

	
	/**
	 * A positive age counts as verified: age 20 gives verifyStatus "1" with age 20 and the given
	 * id and birthday, while age 0 or below gives verifyStatus "0" and the string "0" for age, id
	 * and birthday. On a JSON error the trace is printed and nothing is stored.
	 */
	public void setRealNameInfo(int age,final String id,String birthday) {
		try {
			JSONObject rn = new JSONObject();
			if (age > 0){
				rn.put("verifyStatus", "1");
				rn.put("age", age);
				rn.put("id", id);
				rn.put("birthday", birthday);
			}else
			{
				rn.put("verifyStatus", "0");
				rn.put("age", "0");
				rn.put("id", "0");
				rn.put("birthday", "0");
			}
			MWSDK.getInstance().setRealNameInfo(rn.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void showUserCenter() {
	    sdk.showServerView(mActivity);
	}
	public void submitGameData(UserExtraData userExtraData) {
		try {
			// Only data types 2, 3 and 4 with a non-null, non-empty role ID reach QmSDK; any
			// exception while building the RoleInfo is caught and dropped.
			if(userExtraData.getRoleID() != null && !"".equals(userExtraData.getRoleID())) {
				if(userExtraData.getDataType() == 3 || userExtraData.getDataType() == 2 || userExtraData.getDataType() == 4) {
					RoleInfo roleinfo = new RoleInfo();
					roleinfo.setRoleId(userExtraData.getRoleID());
					roleinfo.setRoleName(userExtraData.getRoleName());
					// The server ID, create time and money are turned into strings by
					// concatenation, and the zone name reuses the server name.
					roleinfo.setServerId(userExtraData.getServerID() + "");
					roleinfo.setServerName(userExtraData.getServerName());
					roleinfo.setZoneId(userExtraData.getLineID());
					roleinfo.setZoneName(userExtraData.getServerName());
					roleinfo.setReincarnation(userExtraData.getReincarnation());
					roleinfo.setRoleCreatedTime(userExtraData.getRoleCreateTime() + "");
					roleinfo.setCoin(userExtraData.getMoneyNum() + "");
					roleinfo.setSource("1");
					roleinfo.setRoleLevel(userExtraData.getRoleLevel());
					sdk.setRoleData(mActivity, roleinfo);
					
				}
			}
		} catch (Exception e) {
		}
	
	}
	
	
}
