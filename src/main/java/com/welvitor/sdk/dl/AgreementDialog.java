/*
 * Dialog that fetches the service agreement as HTML through a NoencodeThread POST and renders it
 * in a WebView with zoom enabled. The back icon opens a new RegisterDialog and then closes this
 * one.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NoencodeThread;

public class AgreementDialog extends MyBaseDialog {

    WebView webView;
    ImageView iv_back;
    public AgreementDialog(Activity act) {
        super(act);
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        webView = (WebView) findView("webview");

        // webView is assigned before the request is sent, so the success callback has a view to
        // load into.
        getAgreement();

        iv_back = (ImageView)findView("iv_back");

        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存

        // 增加下面的方法，支持pinch to zoom，即隐藏webview的缩放比例器，同时支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        iv_back.setOnClickListener(onClickListener);
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("qm_xieyi");
    }
    private void getAgreement(){
        NoencodeThread noencodeThread = new NoencodeThread();
            noencodeThread.excute4Post(act, DataInterface.getNewApi5("serviceAgreement"), new ForResult() {
                @Override
                public void beginOnNetWork(String url) {
                }

                @Override
                public void onError(int status, String message) {

                }

                @Override
                public void onSuccess(String message, String result) {
                    // The response body is rendered as HTML with a null base URL, so relative
                    // links have no base to resolve against.
                    webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);

                }
            }, DataInterface.getAnnouncement());

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==iv_back){
                // The register dialog is shown before this one is dismissed.
                RegisterDialog registerDialog = new RegisterDialog(act);
                registerDialog.show();
                dismissDialog();
            }
        }
    };
}
