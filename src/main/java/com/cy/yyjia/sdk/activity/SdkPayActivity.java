/*
 * Shows a payment page in a WebView. onCreate inflates the layout, initViews wires the WebView,
 * its settings and a JavaScript bridge, and postPayRequest then POSTs the order to ApiUrl.PAY. The
 * order combines a PayInfo from the launching intent with the app id, the stored token and a
 * timestamp in seconds. Links in the two app-payment schemes go to the installed app instead of
 * loading in the page. Leaving by the back button, or by the back key once page history is used
 * up, reports onCancel to the SdkCenter pay listener.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.ApiUrl;
import com.cy.yyjia.sdk.constants.SdkConfig;
import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.data.UserStore;
import com.cy.yyjia.sdk.util.LogUtil;
import com.cy.yyjia.sdk.util.ResourceUtil;
import com.cy.yyjia.sdk.util.SystemUtil;
import com.cy.yyjia.sdk.js.SdkJs;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SdkPayActivity extends BaseActivity {
	private WebView webView;
	private ImageView backButton;
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(ResourceUtil.getLayoutId(this, "yyj_sdk_activity_pay"));
		// initViews must run first: postPayRequest uses the webView it assigns.
		initViews();
		postPayRequest();
	}
	
	/**
	 * 请求支付
	 */
	private void postPayRequest() {
		// Precondition: the intent carries a PayInfo under PAY_INFO; without it payInfo is null
		// and the getters below throw NullPointerException.
		PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
		String url = ApiUrl.PAY;
		// The timestamp is whole seconds as a string: 1234567 ms becomes "1234".
		String postData = HttpApi.buildPayParams(activity, SdkConfig.appId + "", UserStore.getToken(activity), System.currentTimeMillis() / 1000 + "", payInfo.getOrderId(), payInfo.getAmount(), payInfo.getProductName(),
				payInfo.getProductDesc(), payInfo.getServerId(), payInfo.getRoleId(), payInfo.getExtra());
		// The auth cookie is written for the pay URL before posting, so the POST carries it.
		SystemUtil.syncCookie(activity, url, UserStore.getAuth(activity));
		webView.postUrl(url, postData.getBytes());
	}
	
	private void initViews() {
		webView = (WebView) findViewById(ResourceUtil.getId(activity, "web_view"));
		backButton = (ImageView) findViewById(ResourceUtil.getId(activity, "iv_back"));
		initWebView();
		
		SdkJs sdkJs = new SdkJs(activity);
		// Pages loaded here reach the SdkJs object through the JavaScript name SDK.
		webView.addJavascriptInterface(sdkJs, "SDK");
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkCenter.getInstance().getPayListener().onCancel();
				finish();
			}
		});
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);  
    }  
	
	private void initWebView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.debug("---web url-------" + url);
				// Returning true tells the WebView not to load the URL itself.
				boolean flag = true;
				if (url.startsWith("weixin://wap/pay?")) {
					if (SystemUtil.isAppInstalled(activity, "com.tencent.mm")) {
						SystemUtil.openUrl(activity, url);
					}
				} else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
						&& SystemUtil.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
					SystemUtil.openUrl(activity, url);
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
		});
		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 网页自适应
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		ws.setSupportMultipleWindows(false);
		ws.setAppCacheEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		// Long.MAX_VALUE removes any size cap on the app cache.
		ws.setAppCacheMaxSize(Long.MAX_VALUE);
		// The cache, database and geolocation stores each use their own private app directory from
		// getDir.
		ws.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
		ws.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
		ws.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				SdkCenter.getInstance().getPayListener().onCancel();
				finish();
			}
		}
		// false is returned for every key, back included, after the handling above.
		return false;
	}
}
