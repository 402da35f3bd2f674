/*
 * Stand-in for the Alipay app-pay SDK's PayTask (billing, not served here): no payment happens, so
 * pay() answers unpaid (resultStatus 6001, cancelled). Only a test's own call to markPaid(orderInfo)
 * makes it answer paid (9000) for that order string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	public PayTask(Activity activity) {
	}

	/** For tests: the next pay() of this order string answers paid. */
	public static void markPaid(String orderInfo) {
		paid.add(orderInfo);
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		if (orderInfo != null && paid.remove(orderInfo)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
