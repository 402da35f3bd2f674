/*
 * Payment dialog that shows a scan-to-pay page. The constructor stores the page URL, the amount
 * text and a pay type, and onView runs init to bind the views. initData then picks the WeChat or
 * Alipay label and icon, shows the amount and loads the URL into an embedded WebView. The back
 * arrow only dismisses the dialog; no payment result is read here.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;

public class CodePayView extends MyBaseDialog {
    WebView code_webview;
    ImageView iv_back;
    TextView tv_money, tv_content;
    /**
     * 1 selects WeChat; any other value selects Alipay.
     */
    int paytype;
    ImageView iv_payicon;
    private String TAG = "CodePayView";
    String codeurl = "";
    String mMoney = "";

    public CodePayView(Activity activity, String codeurl, String mMoney, int paytype) {
        super(activity);
        this.codeurl = codeurl;
        this.mMoney = mMoney;
        this.paytype = paytype;
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("pay_code_view");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        init();
    }

    protected void init() {
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(onClickListener);
        tv_money = (TextView) findView("tv_money");
        code_webview = (WebView) findView("code_webview");
        iv_payicon = (ImageView) findView("iv_payicon");
        tv_content = (TextView) findView("tv_content");
        initData();
    }

    private void initData() {
        // 1 为微信支付，其余为支付宝
        if (paytype==1) {
            tv_content.setText("请用微信扫一扫付款");
            iv_payicon.setImageResource(AFResourceUtil.getDrawableId(act, "wechat"));
        } else {
            tv_content.setText("请用支付宝扫一扫付款");
            iv_payicon.setImageResource(AFResourceUtil.getDrawableId(act, "alipay"));
        }

        // mMoney is shown as given after a yuan sign, with no formatting, e.g. "12.50" shows
        // ￥12.50.
        tv_money.setText("￥" + mMoney);

        // All settings are applied before the loadUrl at the end of this method, so the first page
        // load already uses them.
        WebSettings webSettings = code_webview.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //自适应
        // Wide viewport together with overview mode scales a wide page down to fit the WebView's
        // width.
        webSettings.setUseWideViewPort(true);//自适应
        webSettings.setSupportMultipleWindows(true);//支持多窗口
        webSettings.setLoadWithOverviewMode(true);//自适应

        webSettings.setSupportZoom(true); //支持缩放

        // Progress updates are received but ignored.
        WebChromeClient mWebChormeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        code_webview.setWebChromeClient(mWebChormeClient);


        //重写方法
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                LogUtil.d("qm", "url==" + url);
                // Every link the page follows is loaded back into this same WebView and true is
                // returned, so navigation stays inside the dialog.
                view.loadUrl(url);
                return true;
            }
        };
        code_webview.setWebViewClient(mWebViewClient);
        // Loaded last, after both clients are set, so redirects from the first page also pass
        // through shouldOverrideUrlLoading.
        code_webview.loadUrl(codeurl );
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_back) {
                dismissDialog();
            }
        }
    };

}
