/*
 * Hooks that callers invoke at game events such as login, register, role creation, level-up, order
 * submit, payment and permission results. Each hook receives the event data and does nothing with
 * it; only the init hook has a body, a debug log.
 */
package com.welvitor.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.welvitor.sdk.entity.OrderInfo;

/**
 * Hooks for an ad-tracking SDK (same pattern as TouTiaoUtils): init only logs, the others do nothing.
 */
public class BaiduUtils {
    public static void initBaiduAD(Context context, long appId, String appKey) {
        // Logs under the tag "init" with the app id after "bdid".
        Log.d("init", "bdid" + appId);
    }

    public static void onLogin(String account) {
    }

    public static void onRegister(String account) {
    }

    public static void onCreateRole(String roleName) {
    }

    public static void onUpdateLevel(String roleName, String roleLevel) {
    }

    public static void onPay(OrderInfo orderInfo) {
    }

    public static void onOrderSubmit(OrderInfo orderInfo) {
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
