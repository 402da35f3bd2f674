package com.welvitor.sdk.inter;

/**
 * 调用退出方法后， 会回调此方法。开发者在收到此回调后再决定是否结束Activity。
 */
public interface ExitCallback {
    /**
     * 退出账号操作完成，现在可以安全地结束应用了
     */
    public void onExitOk();
}
