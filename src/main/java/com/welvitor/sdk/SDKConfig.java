/*
 * Holds game configuration switches in static fields and refreshes them from the server. The
 * string flags default to "0" and is_official defaults to 1. readConfig posts the config
 * parameters and, when the response code is 1, overwrites every string field from the response's
 * data object. It then scans pay_configs for a wechat entry to set is_official. Getters return
 * whatever the last assignment left, so callers see the defaults until a response has been parsed.
 */
package com.welvitor.sdk;

import android.app.Activity;
import android.util.Log;

import com.welvitor.sdk.net.ConstantApi;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.NetBase;
import com.welvitor.sdk.net.NormalThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfig {
    /**
     * Flags are kept as strings; after a successful read a key absent from the response becomes an
     * empty string via optString, not "0".
     */
    private static String is_verified = "0";
    private static String is_login_phone = "0";
    private static String is_login_realname = "0";
    private static String is_realname_and_phone = "0";
    private static String is_realname = "0";
    private static String is_phone = "0";
    private static String contact = "0";
    /**
     * Holds the raw JSON array text of payment entries, which readConfig parses again right after
     * storing it.
     */
    private static String pay_configs = "0";
    /**
     * Endpoint name handed to DataInterface.getNewApi5, whose result is used as the POST URL.
     */
    private final static String setting = "getGameConfig";


    public static String getIs_verified() {
        return is_verified;
    }

    public static String getIs_login_phone() {
        return is_login_phone;
    }

    public static String getIs_login_realname() {
        return is_login_realname;
    }

    public static String getIs_realname_and_phone() {
        return is_realname_and_phone;
    }

    public static String getIs_realname() {
        return is_realname;
    }

    public static String getIs_phone() {
        return is_phone;
    }

    public static String getContact() {
        return contact;
    }

    public static String getPay_configs() {
        return pay_configs;
    }

    public static void setIs_verified(String is_verified) {
        SDKConfig.is_verified = is_verified;
    }

    public static void setIs_login_phone(String is_login_phone) {
        SDKConfig.is_login_phone = is_login_phone;
    }

    public static void setIs_login_realname(String is_login_realname) {
        SDKConfig.is_login_realname = is_login_realname;
    }

    public static void setIs_realname_and_phone(String is_realname_and_phone) {
        SDKConfig.is_realname_and_phone = is_realname_and_phone;
    }

    public static void setIs_realname(String is_realname) {
        SDKConfig.is_realname = is_realname;
    }

    public static void setIs_phone(String is_phone) {
        SDKConfig.is_phone = is_phone;
    }

    public static void setContact(String contact) {
        SDKConfig.contact = contact;
    }

    public static void setPay_configs(String pay_configs) {
        SDKConfig.pay_configs = pay_configs;
    }

    /**
     * Changed only by the setter or by a wechat entry in pay_configs; a missing is_official key
     * there yields 0 through optInt.
     */
    private static int is_official = 1;

    public static int getIs_official() {
        return is_official;
    }

    public static void setIs_official(int is_official) {
        SDKConfig.is_official = is_official;
    }

    /**
     * 游戏配置接口
     */
    public static void readConfig(Activity act) {
        java.util.Map<String, String> params = DataInterface.getConfig();
        final String putURL = DataInterface.getNewApi5(setting);
        final NormalThread thread = new NormalThread();
        // The request runs through NormalThread with callbacks; the failure and begin callbacks do
        // nothing, so a failed request leaves every field unchanged.
        thread.excute4Post(act, putURL, new NetBase() {

            @Override
            public void failedOnError(String url, int errorcode, String errMsg) {
            }

            @Override
            public void succeedOnResult(String url, String result) {
                try {

                    JSONObject resultObj = new JSONObject(result);
                    // getInt and getString throw JSONException when the return code or data key is
                    // missing, which lands in the catch below.
                    int retCode = resultObj.getInt(ConstantApi.RETURNCODE);
                    String data = resultObj.getString(ConstantApi.DATA);
                    // Only code 1 is treated as success; any other code just logs.
                    if (retCode == 1) {
                        JSONObject obj = new JSONObject(data);
                        is_verified = obj.optString("is_verified");
                        is_login_phone = obj.optString("is_login_phone");
                        is_login_realname = obj.optString("is_login_realname");
                        is_realname_and_phone = obj.optString("is_realname_and_phone");
                        is_realname = obj.optString("is_realname");
                        is_phone = obj.optString("is_phone");
                        contact = obj.optString("contact");
                        pay_configs = obj.optString("pay_configs");

                        // If pay_configs is empty or not an array this throws, but the string
                        // fields above have already been assigned and keep their new values.
                        JSONArray jsonArray = new JSONArray(pay_configs);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String typeName = jsonObject.optString("type");
                            // Matches by substring, so any type containing "wechat" counts; the
                            // first match wins and the return skips the remaining entries.
                            if (typeName.contains("wechat")) {
                                is_official = jsonObject.optInt("is_official");
                                return;
                            }

                        }

                    } else {
                        Log.d("SDKConfig", "数据异常printStackTrace");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SDKConfig", "数据异常printStackTrace");

                }
            }

            @Override
            public void beginOnNetWork(String url) {

            }

        }, params);
    }


}
