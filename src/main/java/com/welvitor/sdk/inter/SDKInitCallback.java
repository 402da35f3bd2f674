package com.welvitor.sdk.inter;

/**
 * 许多登录后的初始化操作统一通过此回调通知开发者。
 */
public interface SDKInitCallback {

    /**
     * SDK初始化后的登出操作
     */
    public void onLogout();

    /**
     * SDK实名回调
     * @param info 实名信息
     */
    public void onRealName(String info);
}
