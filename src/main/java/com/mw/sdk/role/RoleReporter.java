/*
 * Reports game role data to a server. Each method builds a parameter map from the given
 * UserExtraData and the SDK's settings, signs it with the app key, posts it to the given base URL
 * and logs the returned code. submitRoleLogin sends the full role, user and device profile to
 * /api/roleLogin. submitRoleGrade sends only the role level to /api/setRoleGrade. Both methods
 * block on the HTTP call and log and discard every exception, so callers never learn whether a
 * report succeeded.
 */
package com.mw.sdk.role;

import android.app.Activity;
import android.text.TextUtils;

import com.mw.sdk.MWSDK;
import com.mw.sdk.UserExtraData;
import com.mw.sdk.log.SdkLogger;
import com.mw.sdk.utils.DeviceUtils;
import com.mw.sdk.utils.EncryptUtils;
import com.mw.sdk.utils.MWHttpUtils;
import com.mw.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleReporter {

  private static RoleReporter instance;

  private RoleReporter(){

  }

  /**
   * Creates the single instance on first use; the class holds no other state.
   */
  public static RoleReporter getInstance(){
    if(instance == null){
      instance = new RoleReporter();
    }

    return instance;
  }

  public void submitRoleLogin(Activity activity, String httpUrl, UserExtraData extraData){
    try{

      // If no token is available, the getter calls below throw, the catch logs the failure, and
      // nothing is sent.
      UToken uToken = MWSDK.getInstance().getUToken();

      Map<String,String> params = new HashMap<String,String>();
      // The "" + value form turns a null into the text "null". The TextUtils checks below instead
      // send "0" for a null or empty value.
      params.put("role_id", "" + extraData.getRoleID());
      params.put("open_id", "" + uToken.getOpen_id());
      params.put("role_name", "" + extraData.getRoleName());
      params.put("channel_user_id", !TextUtils.isEmpty(uToken.getChannel_user_id()) ? uToken.getChannel_user_id() : "0");
      params.put("channel_user_name", !TextUtils.isEmpty(uToken.getChannel_user_name()) ? uToken.getChannel_user_name() : "0");
      params.put("game_id", MWSDK.getInstance().getGameID());
      params.put("app_id", MWSDK.getInstance().getAppID());
      params.put("server_id", "" + extraData.getServerID());
      params.put("server_name", "" + extraData.getServerName());
      params.put("channel_id",""+MWSDK.getInstance().getCurrChannel());
      params.put("device_no", !TextUtils.isEmpty(DeviceUtils.getDeviceId(activity)) ? DeviceUtils.getDeviceId(activity) : "0");
      params.put("os", "1");
      params.put("grade", ""+extraData.getRoleLevel());
      params.put("os_version", !TextUtils.isEmpty(DeviceUtils.getOsVersion()) ? DeviceUtils.getOsVersion() : "0");
      params.put("device_model", !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) ? DeviceUtils.getDeviceModel() : "0");

      // The signature covers only the entries present at this point, so it does not include "sign"
      // itself or anything added after this line.
      String sign = EncryptUtils.generateSign(params, MWSDK.getInstance().getAppKey());
      params.put("sign", sign);

      SdkLogger.debug("MWSDK","submit params "+params.toString());

      // Blocks until the POST returns. A null or blank response skips parsing and logs nothing.
      String result = MWHttpUtils.httpPost(httpUrl + "/api/roleLogin", params);
      if(result != null && result.trim().length() > 0){

        // getInt and getString throw if "code" or "message" is missing; the catch below handles
        // that. A code of 1 counts as success and any other value is logged as a failure.
        JSONObject jsonObject = new JSONObject(result);
        int state = jsonObject.getInt("code");
        String msg = jsonObject.getString("message");
        SdkLogger.debug("MWSDK", "submit message =="+msg);
        if(state != 1){
          SdkLogger.debug("MWSDK", "submit user info failed. the state is " + state);
        }else{
          SdkLogger.debug("MWSDK", "submit user info success");
        }
      }

    }catch(Exception e){
      SdkLogger.error("MWSDK", "submit user info failed.\n" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Unlike submitRoleLogin, this does not read the login token, so it sends only role, game, app
   * and level fields plus the signature.
   */
  public void submitRoleGrade(Activity activity, String httpUrl, UserExtraData extraData) {
    try {
      Map<String, String> params = new HashMap<String, String>();
      params.put("role_id", "" + extraData.getRoleID());
      params.put("game_id", MWSDK.getInstance().getGameID());
      params.put("app_id", MWSDK.getInstance().getAppID());
      params.put("grade", "" + extraData.getRoleLevel());

      String sign = EncryptUtils.generateSign(params, MWSDK.getInstance().getAppKey());
      params.put("sign", sign);

      SdkLogger.debug("MWSDK", "submit params " + params.toString());

      // Same blocking POST and response handling as the role-login report, but the message is
      // logged only on failure.
      String result = MWHttpUtils.httpPost(httpUrl + "/api/setRoleGrade", params);
      if (result != null && result.trim().length() > 0) {

        JSONObject jsonObject = new JSONObject(result);
        int state = jsonObject.getInt("code");
        String msg = jsonObject.getString("message");
        if (state != 1) {
          SdkLogger.debug("MWSDK", "submit user info failed. the state is " + state + ":message=" + msg);
        } else {
          SdkLogger.debug("MWSDK", "submit user info success");
        }
      }

    } catch (Exception e) {
      SdkLogger.error("MWSDK", "submit user info failed.\n" + e.getMessage());
      e.printStackTrace();
    }
  }
}
