package com.mw.sdk;

import android.app.Activity;

/**
 * IPay implementation for the QuickSDK channel: passes payments to the QuiSDK singleton, which
 * reports the result through its pay notifier.
 */
public class QuiPay implements IPay {

    public QuiPay(Activity context) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams data) {
        QuiSDK.getInstance().pay(data);
    }
}
