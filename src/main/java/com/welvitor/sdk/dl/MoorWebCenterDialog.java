/*
 * Shows a web chat page in a dialog that is half the screen wide and the full screen height.
 * onView builds the page URL from QmSDK's role info, or from the user's uid and account when there
 * is no role, and loads it with JavaScript enabled. After every page finishes loading it calls the
 * page's qimoChatClick function, and all navigation stays inside the WebView. File uploads are
 * handled in two steps. The chrome client stores the page's callback in mUploadMessage and
 * launches a chooser with FILECHOOSER_RESULTCODE. The listener registered by initResultLi then
 * receives the chosen content, turns it into a file URI and sends it to that callback.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.RoleInfo;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.inter.DialogForResult;
import com.welvitor.sdk.net.HttpUtil;
import com.welvitor.sdk.utils.FileUtils;
import com.welvitor.sdk.utils.LogUtil;

import java.io.File;

public class MoorWebCenterDialog extends MyBaseDialog {

    private WebView mWebView;
    /**
     * Address of the current page; it is set in onView and updated by shouldOverrideUrlLoading for
     * each navigation.
     */
    String Now_Url;
    ProgressBar pg1;

    public MoorWebCenterDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("moorweb_center_activity");
    }

    @Override
    protected void onView(View v, Bundle savedInstanceState) {
        //按比例弹框
        WindowManager wm = this.act.getWindowManager();
        // Sizes the window from the display's pixel metrics; for example, a 1920x1080 display
        // gives a 960x1080 window.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width / 2;
        attributes.height = height;//这个只是说控制y轴显示多少
        getWindow().setAttributes(attributes);

        mWebView = (WebView) findView("webview");
        pg1 = (ProgressBar) findView("progressBar1");

        ImageView iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllDialog();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);


        String roleLevel = "";

        //data数据
        RoleInfo mRoleInfo = QmSDK.getRoleInfo();
        final UserInfo user = QmSDK.getUserInfo();

        // With no role info, userName is the uid and roleid is the account, and the server, line,
        // level and vip parameters are left empty. This branch needs a non-null user.
        if (mRoleInfo == null) {
            String qudao = HttpUtil.retailer;
            Now_Url = "http://api.chat-service.example/chat.html?userName=" + Uri.encode(user.getUid()) + "&" + "roleid="
                    + Uri.encode(user.getAccount()) + "&qudao=" + Uri.encode(qudao) + "&" + "qufu=" + "&line=" + "&level=" + "&vipLv=";
        } else {
            // Each role field is set to "" when empty. Uri.encode percent-encodes the values so
            // spaces or '&' cannot split the query. serverId is used for both qufu and line, and
            // vipLv is always "0".
            String roleName = mRoleInfo.getRoleName();
            if (TextUtils.isEmpty(roleName)) {
                roleName = "";
            } else {
                roleName = mRoleInfo.getRoleName();
            }
            String roleId = mRoleInfo.getRoleId();
            if (TextUtils.isEmpty(roleId)) {
                roleId = "";
            } else {
                roleId = mRoleInfo.getRoleId();
            }
            String serverId = mRoleInfo.getServerId();
            if (TextUtils.isEmpty(serverId)) {
                serverId = "";
            } else {
                serverId = mRoleInfo.getServerId();
            }
            roleLevel = mRoleInfo.getRoleLevel();
            if (TextUtils.isEmpty(roleLevel)) {
                roleLevel = "";
            } else {
                roleLevel = mRoleInfo.getRoleLevel();
            }
            String qudao = HttpUtil.retailer;
            Now_Url = "http://api.chat-service.example/chat.html?userName=" + Uri.encode(roleName) + "&" + "roleid="
                    + Uri.encode(roleId) + "&qudao=" + Uri.encode(qudao) + "&" + "qufu=" + Uri.encode(serverId) + "&line=" + Uri.encode(serverId)
                    + "&level=" + Uri.encode(roleLevel) + "&vipLv=" + "0";
        }

        LogUtil.d("qm", "Now_Url==" + Now_Url);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and otherwise shown with the current percentage.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                        && !"".equals(fileChooserParams.getAcceptTypes()[0])) {
                    contentSelectionIntent.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    contentSelectionIntent.setType("*/*");
                }
                act.startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including pages reached by navigation.
                mWebView.loadUrl("javascript:qimoChatClick()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the new address and loads it in the same WebView; returning true keeps
                // the link from opening in another app.
                Now_Url = url;
                view.loadUrl(url);
                return true;
            }
        });
        // 设置是否有缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(Now_Url);

        // Registers the result listener only after the chrome client exists, since that client is
        // what sets mUploadMessage.
        initResultLi();
    }

    private void initResultLi() {
        //返回入口
        QmSDK.getInstance().setDialogForResult(new DialogForResult() {
            @Override
            public void onDialogForResult(int requestCode, int resultCode, Intent intent) {
                if (requestCode != FILECHOOSER_RESULTCODE) {
                    return;
                }
                if (mUploadMessage == null) {
                    return;
                }
                Uri uri = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    uri = intent.getData();
                }
                if (uri == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                String path = FileUtils.getPath(act, uri);
                if (TextUtils.isEmpty(path)) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                Uri u = Uri.fromFile(new File(path));
                // 5.0以上使用该回调发送获取到的数据给Web
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUploadMessage.onReceiveValue(new Uri[]{u});
                } else {
                    mUploadMessage.onReceiveValue(u);
                }
                mUploadMessage = null;
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is no history does it dismiss the
        // dialog, and then it still calls super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raw ValueCallback so the same field can hold either the single-Uri callback or the Uri[]
     * callback.
     */
    private ValueCallback mUploadMessage;
    /**
     * Request code the file chooser is started with and that initResultLi checks for.
     */
    private static final int FILECHOOSER_RESULTCODE = 10000;


}
