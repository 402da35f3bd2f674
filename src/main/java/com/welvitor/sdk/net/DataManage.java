/*
 * Builds the request parameters for a few SDK server calls (update check, coupon support, device
 * log, role upload, logout) and passes each to NormalThread or NewThread excute4Post with an
 * anonymous callback. Endpoint URLs come from DataInterface.getNewApi5, and each reply is either
 * parsed as JSON or only logged. Results reach shared SDK state: the coupon flag goes to
 * QmSDK.setSupport, the role to QmSDK.setRoleInfo, and an update reply can open
 * CheckUpdateActivity. NormalThread calls take a NetBase callback and NewThread calls take a
 * ForResult one.
 */
package com.welvitor.sdk.net;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.activity.CheckUpdateActivity;
import com.welvitor.sdk.entity.RoleInfo;
import com.welvitor.sdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManage {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static DataManage instance;
	private static final String TAG = "qmsdk";
	
	private DataManage() {
		
	}
	
	public static DataManage getInstance(){
		if(instance==null){
			instance = new DataManage();
		}
		return instance;
	}
	
	/**
	 * 后台检测SDK接入版本升级情况
	 */
	public void checkUpdata(final Activity acty) {
		// The check sends the host app's versionName, system "1", and the shared
		// HttpUtil.productId and retailer values as package_id and channel_id.
		HashMap<String, String> getparamsMap = new HashMap<String, String>();
		try {
			// If the package lookup throws NameNotFoundException, the request is never sent and
			// only the stack trace is printed below.
			String versionName = acty.getPackageManager().getPackageInfo(acty.getPackageName(), 0).versionName;
			getparamsMap.put("version", versionName);
			getparamsMap.put("system", "1");
			getparamsMap.put("package_id", HttpUtil.productId);
			getparamsMap.put("channel_id", HttpUtil.retailer);

			String url = DataInterface.getNewApi5("checkGameUpdate");
			new NormalThread().excute4Post(acty, url, new NetBase(){

				@Override
				public void beginOnNetWork(String requestHead) {
				}

				// The start and error callbacks are empty, so a failed check shows nothing to the
				// user.
				@Override
				public void failedOnError(String requestHead, int errCode,
						String description) {
				}

				@Override
				public void succeedOnResult(String requestHead, String jsonRet) {
					try {
						JSONObject object = new JSONObject(jsonRet);
						int code = object.getInt("code");
						// Only a reply with code 1 can lead to the update screen; other codes are
						// ignored.
						if (code == 1) {
							String data = object.getString("data");
							// org.json's getString turns a JSON null into the text "null", so this
							// test is what skips a reply that carries no update data.
							if (!data.equals("null") && data != null) {
								// All of version, down, title, content and force_update must be
								// present; a missing key throws JSONException and no screen opens.
								JSONObject dataObject = new JSONObject(data);
								dataObject.getString("version");
								String URL = dataObject.getString("down");
								String title = dataObject.getString("title");
								String content = dataObject.getString("content");
								int force = dataObject.getInt("force_update");
								// An empty download URL means nothing is shown, even when the
								// other fields are set.
								if (!TextUtils.isEmpty(URL)) {
									Intent intent = new Intent(acty, CheckUpdateActivity.class);
									intent.putExtra("force_update", force);
									intent.putExtra("down", URL);
									intent.putExtra("title", title);
									intent.putExtra("content", content);
									acty.startActivity(intent);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} , getparamsMap);

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Asks the server, with source "1", whether coupons are supported and stores the reply's
	 * support value on QmSDK.
	 */
	public void isSupportCoupon(Activity activity){
		HashMap<String, String> getparamsMap = new HashMap<String, String>();
		getparamsMap.put("source", "1");
				
		try {
			new NewThread().excute4Post(activity, DataInterface.getNewApi5("isSupportCoupon"), new ForResult() {
				
				@Override
				public void onSuccess(String msg, String ret) {
					try {
						LogUtil.i(TAG, ret,true);
						JSONObject object = new JSONObject(ret);
						// optInt gives 0 when support is missing or not a number, so such a reply
						// stores 0.
						int support = object.optInt("support");
						QmSDK.getInstance().setSupport(support);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(int errorCode, String errorMsg) {
					// Errors are only logged, and the support value already on QmSDK stays as it
					// was.
					LogUtil.i(TAG, errorMsg,true);
				}
				
				@Override
				public void beginOnNetWork(String request) {
				}
			},getparamsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveDeviceLog(Activity activity){

		try {
			// The parameters come from DataInterface.saveDeviceLog(activity), and the reply is
			// only logged.
			new NewThread().excute4Post(activity, DataInterface.getNewApi5("saveDeviceLog"), new ForResult() {
				
				@Override
				public void onSuccess(String msg, String ret) {
					try {
						LogUtil.i(TAG, ret,true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(int errorCode, String errorMsg) {
					LogUtil.i(TAG, errorMsg,true);
				}
				
				@Override
				public void beginOnNetWork(String request) {
				}
			},DataInterface.saveDeviceLog(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//角色数据上报
	public void uplaodRoleData(Activity activity,final RoleInfo roleInfo) {
		// An empty or null optional field is sent as "0", so a null zoneId goes out as zoneId=0.
		// roleName is joined to "", so a null name is sent as the text "null".
		try {
			HashMap<String, String> getparamsMap = new HashMap<String, String>();
			// uid and package_id are read from QmSDK's current user and CP info, not from
			// roleInfo.
			getparamsMap.put("uid",QmSDK.getUserInfo().getUid());
			getparamsMap.put("package_id",QmSDK.getCPInfo().getAppId());
			getparamsMap.put("roleId", !TextUtils.isEmpty(roleInfo.getRoleId())?roleInfo.getRoleId():"0");
			getparamsMap.put("roleName",""+ roleInfo.getRoleName());
			getparamsMap.put("roleLevel", !TextUtils.isEmpty(roleInfo.getRoleLevel())?roleInfo.getRoleLevel():"0");
			getparamsMap.put("serverId", !TextUtils.isEmpty(roleInfo.getServerId())?roleInfo.getServerId():"0");
			getparamsMap.put("serverName", !TextUtils.isEmpty(roleInfo.getServerName())?roleInfo.getServerName():"0");
			getparamsMap.put("zoneId", !TextUtils.isEmpty(roleInfo.getZoneId())?roleInfo.getZoneId():"0");
			getparamsMap.put("zoneName", !TextUtils.isEmpty(roleInfo.getZoneName())?roleInfo.getZoneName():"0");
			getparamsMap.put("reincarnation", !TextUtils.isEmpty(roleInfo.getReincarnation())?roleInfo.getReincarnation():"0");
			getparamsMap.put("roleCreatedTime", !TextUtils.isEmpty(roleInfo.getRoleCreatedTime())?roleInfo.getRoleCreatedTime():"0");
			getparamsMap.put("coin", !TextUtils.isEmpty(roleInfo.getCoin())?roleInfo.getCoin():"0");
			getparamsMap.put("source", QmSDK.system);

			if (roleInfo != null) {
				// The role is stored on QmSDK before the request is sent, so it is kept even if
				// the upload fails.
				QmSDK.setRoleInfo(roleInfo);
			}
			new NormalThread().excute4Post(activity, DataInterface.getNewApi5("role/uploadRole"),new NetBase(){

				@Override
				public void beginOnNetWork(String requestHead) {
				}

				@Override
				public void failedOnError(String requestHead, int errCode,
						String description) {
				}

				@Override
				public void succeedOnResult(String requestHead, String jsonRet) {
					LogUtil.i(TAG, jsonRet,true);
				}
				
			}, getparamsMap);
		} catch (Exception e) {
			// Any exception while building the map or sending is printed, and the upload is
			// skipped.
			e.printStackTrace();
		}

	}

	/**
	 * Posts DataInterface.userLogout(activity) to the logout endpoint and ignores every callback;
	 * there is no try block here, so any exception goes to the caller.
	 */
	public void uploadLogout(Activity activity)
	{
		new NewThread().excute4Post(activity, DataInterface.getNewApi5("logout"),
				new ForResult() {

					@Override
					public void onError(int errorCode, String errorMsg) {

					}

					@Override
					public void onSuccess(String msg, String ret) {


					}

					@Override
					public void beginOnNetWork(String request) {

					}
				},DataInterface.userLogout(activity));
	}
}
