package com.welvitor.sdk.utils;

import android.app.Activity;

import com.welvitor.sdk.entity.OrderInfo;

/**
 * Hooks for an ad-tracking SDK (same pattern as TouTiaoUtils); the SDK is not part of this app, so they do nothing.
 */
public class GDTUtils {
    /**
     * Every hook is empty, so callers may invoke them at any point in the game flow; nothing is
     * recorded or sent.
     */
    public static void onLogin() {
    }

    public static void onRegister(String method) {
    }

    public static void onCreateRole(String roleName) {
    }

    public static void onUpdateLevel(String roleLevel) {
    }

    public static void onPay(OrderInfo orderInfo) {
    }

    public static void onOrderSubmit(OrderInfo orderInfo) {
    }

    public static void onResume(Activity activity) {
    }
}
