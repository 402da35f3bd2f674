package com.welvitor.sdk.inter;

/**
 * 登录注册相关回调
 */
public interface LoginCallback {

    /**
     * 登录成功回调
     * @param token Token校验码
     */
    public void onLoginSuccess(String token);

    /**
     * 登录失败
     */
    public void onLoginFailure();

    /**
     * 登录取消
     */
    public void onLoginCancel();
}
