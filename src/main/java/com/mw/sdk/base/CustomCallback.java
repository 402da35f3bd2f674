package com.mw.sdk.base;

/**
 * 自定义回调
 */
public interface CustomCallback {

  /**
   * 显示强制绑定手机号
   */
  void onShowBindPhone();


}
