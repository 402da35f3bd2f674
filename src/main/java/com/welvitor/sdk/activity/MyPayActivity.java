package com.welvitor.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welvitor.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * H5支付界面
 */
public class MyPayActivity extends MyBaseActivity {
    WebView webView;
    ImageView iv_back;
    /**
     * Holds either an address or raw HTML, depending on type.
     */
    private String url_wx = "";
    /**
     * Set once a payment link has been passed to an outside app. onResume then finishes the
     * activity on return.
     */
    private boolean isNeedBack = false;
    private String referer = "http://api.order.vendor.example/";
    /**
     * Set before the reload so that the reload's own onPageStarted does not trigger another one.
     */
    private boolean isLoadUrl = false;
    @Override
    protected int getLayoutId() {
        return findXmlId("mypay_activity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("qm", "onResume==" + isNeedBack);
        // onResume also runs on first launch, when the flag is still false, so only a return after
        // a handoff closes the screen.
        if (isNeedBack) {   //从支付客户端返回
            finish();
        }
    }

    ProgressBar progressBar;

    @Override
    protected void onView() {
        try {
            // getStringExtra returns null for a missing extra rather than throwing.
            url_wx = getIntent().getStringExtra("url");
            type = getIntent().getStringExtra("type");
        }catch (Exception e){}
        webView = (WebView) findView("webview");
        iv_back = (ImageView) findView("iv_back");
        progressBar = (ProgressBar) findView("progressBar1");

        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Only a progress of exactly 100 hides the bar. Any lower value shows it and sets
                // its progress.
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }
        });
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                  if(type.equals("wechat_h5")){
                      if(!isLoadUrl){
                          isLoadUrl = true;
                          referer= getIntent().getStringExtra("reference");
                          Map<String, String> extraHeaders = new HashMap<String, String>();
                          extraHeaders.put("Referer", "http://api.order.vendor.example");
                          // Reloads the same url with the extra header. isLoadUrl is already true,
                          // so this happens only on the first page start.
                          view.loadUrl(url, extraHeaders);
                      }
                }
                LogUtil.i("onPageStarted", "onPageStarted url=>" + url + ", referer=>" + referer);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrid", "onPageStarted url=>"+url);
                // The intent is started inside try. If no app can handle it, a toast is shown
                // instead, and isNeedBack is still set either way.
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    showToats("请检查是否已安装微信客户端");
                    }
                    isNeedBack = true;
                    return true;
                } else if (url.startsWith("alipays://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyPayActivity.this, "请检查是否已安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    }
                    isNeedBack = true;
                    return true;
                } else {
                    // Every other URL is loaded in this same WebView, and true is returned because
                    // the WebView has already been told what to load.
                    view.loadUrl(url);
                }
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);

        LogUtil.d("qmsdk1111", "url_wx==" + url_wx);
        // type is compared on every launch, so the "type" extra decides whether url_wx is rendered
        // as HTML text or fetched as an address.
        if (this.type.equals("ali_h5")){
            webView.loadData(url_wx, "text/html", "UTF-8");
        }else {
            webView.loadUrl(url_wx);
        }

        iv_back.setOnClickListener(myClickListener);
    }
    /**
     * Empty by default. It is overwritten from the intent in onView before the comparisons above
     * run.
     */
    String type = "";
    private View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == iv_back) {  //返回点击
                finish();
            }
        }
    };

}
