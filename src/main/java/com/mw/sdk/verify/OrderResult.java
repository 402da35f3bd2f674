/*
 * Immutable holder pairing an order id with the raw order data string returned by the order
 * server.
 */
package com.mw.sdk.verify;

public class OrderResult {
    private String orderId;
    private String orderData;

    public OrderResult(String orderId,String orderData){
        this.orderId = orderId;
        this.orderData = orderData;
    }

    public String getOrderData() {
        return orderData;
    }

    public String getOrderId() {
        return orderId;
    }
}
