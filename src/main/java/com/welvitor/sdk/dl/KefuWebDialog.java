/*
 * Shows a web page inside a dialog with a title bar, a back button and a loading bar. The URL and
 * title given to the constructor are applied in onView, which wires the views, configures the
 * WebView and loads the URL. Links starting with "http" stay inside the WebView and update
 * Now_Url, while other schemes are handed to the system. The hardware back key walks WebView
 * history before it closes the dialog.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitor.sdk.utils.LogUtil;

/**
 * 客服
 */

public class KefuWebDialog extends MyBaseDialog {

    private WebView mWebView;
    String Now_Url;
    String title;
    ProgressBar pg1;

    public KefuWebDialog(Activity act) {
        super(act);
    }

    /**
     * The context is cast to Activity, so it must be one or the cast throws ClassCastException.
     * The one-argument constructor sets neither the URL nor the title.
     */
    public KefuWebDialog(Context context, String url, String title) {
        super((Activity) context);
        this.Now_Url = url;
        this.title = title;
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("kf_web_activity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history. Only when there is none does it close the dialog, and
        // even then the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        mWebView = (WebView) findView("webview");
        pg1 = (ProgressBar) findView("progressBar1");
        ImageView ivBack = (ImageView) findView("iv_back");
        TextView tvTitle = (TextView) findView("tv_title");
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        WebSettings webSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置网页缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        // 是否可访问本地文件
        webSettings.setAllowFileAccess(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // Mixed-content modes exist only from API 21. Compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        LogUtil.d("qm", "Now_Url==" + Now_Url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again and sets its progress,
                // so a new navigation brings the bar back.
                if (newProgress == 100) {

                    pg1.setVisibility(View.GONE);

                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });
        // 通常都需要重写WebViewClient中的shouldOverrideUrlLoading()方法来实现
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view , String url){
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                // 电话、邮件、应用等非网页链接交给对应的应用打开
                if (!url.startsWith("http")) {
                    // The check is by prefix, so both http and https stay in the WebView while
                    // tel:, mailto: and similar schemes go to an ACTION_VIEW intent. If no app
                    // handles the intent, the exception is only logged, and true is returned so
                    // the WebView never tries the URL itself.
                    try {
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e("qm", e);
                    }
                    return true;
                }
                // Followed links are loaded by hand in the same WebView and recorded as the
                // current page.
                Now_Url=url;
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(Now_Url);

    }
}
