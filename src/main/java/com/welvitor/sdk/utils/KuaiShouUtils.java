package com.welvitor.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.welvitor.sdk.entity.OrderInfo;

/**
 * Hooks for an ad-tracking SDK (same pattern as TouTiaoUtils): init only logs, the others do nothing.
 */
public class KuaiShouUtils {
    public static void initKuaiShou(Activity activity, String appId, String appName) {
        // This only logs the app id and name under tag "init". No state is kept, so the hooks
        // below have nothing to update.
        Log.d("init", "ksid" + appId + ";name=" + appName);
    }

    public static void onRegister() {
    }

    public static void onCreateRole(String roleName) {
    }

    public static void onUpdateLevel(String roleLevel) {
    }

    public static void onPay(OrderInfo orderInfo) {
    }

    public static void onOrderSubmit(OrderInfo orderInfo) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
