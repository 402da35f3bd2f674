/*
 * Exposes three methods the pay page can call. Each moves to the UI thread, reports the matching
 * outcome to the pay listener held by SdkCenter, and finishes the given activity.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.center.SdkCenter;

/** The pay page's bridge ("SDK"): the page reports the payment's end, and the pay screen closes. */
public class SdkJs {
	private final Activity activity;

	public SdkJs(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void paySuccess(final String orderno, final String outOrderNo) {
		// JavaScript-interface calls arrive on a WebView background thread, so the listener call
		// and finish are moved to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkCenter.getInstance().getPayListener().onSuccess(orderno, outOrderNo);
				activity.finish();
			}
		});
	}

	@JavascriptInterface
	public void payFail() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkCenter.getInstance().getPayListener().onError();
				activity.finish();
			}
		});
	}

	@JavascriptInterface
	public void payCancel() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkCenter.getInstance().getPayListener().onCancel();
				activity.finish();
			}
		});
	}
}
