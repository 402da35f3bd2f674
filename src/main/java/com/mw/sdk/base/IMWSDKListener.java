/*
 * Callbacks the SDK raises for login, logout, account switching, coded results, token
 * authentication and real-name verification. onSwitchAccount has two overloads.
 */
package com.mw.sdk.base;

import com.mw.sdk.verify.UToken;

public interface IMWSDKListener {
  void onLoginResult(String result);

  void onLogout();

  void onSwitchAccount(String oldChannelUid);

  void onSwitchAccount();

  void onResult(int code, String result);

  void onAuthResult(UToken uToken);

  void onRealNameResult(String json);
}
