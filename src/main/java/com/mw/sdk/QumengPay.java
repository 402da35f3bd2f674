/*
 * Forwards payments to QumengSDK with the activity given at construction, and reports every method
 * name as supported.
 */
package com.mw.sdk;

import android.app.Activity;

public class QumengPay implements IPay {
    private Activity context;

    public QumengPay(Activity context) {
        this.context = context;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams data) {
        QumengSDK.getInstance().pay(data,context);
    }
}
