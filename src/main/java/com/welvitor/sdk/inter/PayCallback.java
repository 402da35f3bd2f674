/*
 * Reports a payment's outcome: success or failure with message, or cancellation.
 */
package com.welvitor.sdk.inter;

/**
 * 支付回调
 */
public interface PayCallback {
    public void onPaySuccess(String msg);
    public void onPayFailure(String msg);
    public void onPayCancel();
}
