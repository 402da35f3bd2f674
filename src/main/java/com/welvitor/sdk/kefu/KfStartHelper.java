package com.welvitor.sdk.kefu;

import android.app.Activity;

/**
 * Starts the customer-service chat for the signed-in account (QmSDK.showServerView). Only the members
 * QmSDK calls are here so that the SDK builds; the chat itself comes with the customer-service issue.
 */
public class KfStartHelper {
    public KfStartHelper(Activity activity) {
    }

    public void initSdkChat(String key, String account, String uid) {
    }
}
