/*
 * Event hooks for init, login, register, pay, pause and resume. Only init does anything visible,
 * logging the app id together with HttpUtil.retailer. onPay parses the amount but discards both
 * the value and any failure, and the remaining hooks are empty.
 */
package com.welvitor.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.net.HttpUtil;

public class TouTiaoUtils {
    public static void iniTouTiao(Activity activity, String appId) {
        Log.d("init", "ttid" + appId + ";c=" + HttpUtil.retailer);
    }

    public static void onLogin() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onPay(OrderInfo orderInfo, String payType) {
        try {
            Double.parseDouble(orderInfo.getPayAmount());
        }
        catch(Exception e) {
        }
    }

    public static void onRegister(String userId) {
    }

    public static void onResume(Activity activity) {
    }
}
