/*
 * Gives an empty body for every IMWSDKListener callback, so a caller can subclass it and override
 * only the events it cares about. Each method ignores its arguments.
 */
package com.mw.sdk.base;

import com.mw.sdk.verify.UToken;

public class DefaultMWSDKListener implements IMWSDKListener {

  @Override
  public void onLoginResult(String s) {

  }

  @Override
  public void onLogout() {

  }

  @Override
  public void onSwitchAccount(String oldChannelUid) {

  }

  @Override
  public void onSwitchAccount() {

  }

  @Override
  public void onResult(int code, String result) {

  }

  @Override
  public void onAuthResult(UToken uToken) {

  }

  @Override
  public void onRealNameResult(String json) {

  }
}
