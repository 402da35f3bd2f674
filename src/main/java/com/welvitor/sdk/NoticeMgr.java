/*
 * Shows three modal dialogs: a server-fetched announcement, a user agreement that must be accepted
 * to go on, and an exit confirmation. Each one inflates a layout looked up by name through
 * AFResourceUtil and hosts it in an AlertDialog with a transparent window. The view is attached
 * with setContentView only after show(). Results go back to the caller through
 * ExitCallback.onExitOk. In requestNotice that call fires after the notice closes, or at once when
 * there is no notice or the request or parse fails, so the caller's next step runs on each of
 * those paths.
 */
package com.welvitor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.sdk.activity.MyBaseActivity;
import com.welvitor.sdk.entity.Notice;
import com.welvitor.sdk.inter.ExitCallback;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.net.NoencodeThread;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来显示公告 获取前需 先 调用 requestNotice
 */
public class NoticeMgr {
     protected static final String TAG = "NoticeMgr";
    /**
     * Eagerly created singleton; getInstance returns this same object, and the class keeps no
     * per-call state between dialogs.
     */
    public static NoticeMgr instance = new NoticeMgr();
    private ArrayList<Notice> notices;


    private NoticeMgr() {

    }

    public static NoticeMgr getInstance() {
        return instance;
    }

    /**
     * 请求公告 并显示公告 如果公告内容没有
     * 则默认调用 ExitCallback 的onExitOk 方法
     * @param act
     * @param exitCallback
     */
    public void requestNotice(final Activity act, final ExitCallback exitCallback) {
        // Posts to the "announcement" endpoint; every branch of the callback below either shows
        // the notice dialog or calls onExitOk directly.
        NewThread nt = new NewThread();
        nt.excute4Post(act, DataInterface.getNewApi5("announcement"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {

            }

            @Override
            public void onSuccess(final String msg,String result) {
                try {
                    // A body of 5 characters or fewer, for example "{}" with length 2, counts as
                    // no notice and skips straight to onExitOk.
                    if(result.length()>5){ //公告内容长度不大于5的时候则不显示公告
                        JSONObject noticeObj = new JSONObject(result);
                        // getString throws JSONException when "content" is absent; the catch below
                        // then continues the caller's flow as if there were no notice.
                        String content = noticeObj.getString("content");
                        Notice notice = new Notice();
                        notice.announcement=content;
                        // The Notice built here sets only announcement, so closeApp keeps whatever
                        // value Notice starts with.
                        showNoticeDialog(notice,act,exitCallback);
                    }else{
                        exitCallback.onExitOk();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    exitCallback.onExitOk();
                }
            }

            @Override
            public void onError(int code,String msg) {
                 // A network error is treated like an empty notice so login is not blocked.
                 exitCallback.onExitOk();
            }
        }, DataInterface.getAnnouncement());
    }
    /*
     * 显示用户协议窗口
     */
    public void showAgreeDialog(final Activity act, final ExitCallback exitCallback) {
        // 获取xml中的view的另一种方式  
        LayoutInflater inflater = act.getLayoutInflater();
        // Layout and view ids are resolved by name at runtime, so the host app's resources must
        // contain these names.
        int layoutId = AFResourceUtil.getLayoutId(act, "mw_agreement_first");
        View v = inflater.inflate(layoutId, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        // setContentView must come after show(), because AlertDialog installs its own content when
        // first shown and would otherwise replace this view.
        alertDialog.show();
        dialogWindow.setContentView(v);
        final WebView webview=(WebView) v.findViewById(AFResourceUtil.getId(act, "webview"));
        RelativeLayout agreeBt=(RelativeLayout) v.findViewById(AFResourceUtil.getId(act, "rlt_bind_ok"));
        RelativeLayout refuseBt=(RelativeLayout) v.findViewById(AFResourceUtil.getId(act, "rlt_bind_cancel"));
        // JavaScript is on and caching is off, so the agreement HTML is rendered fresh each time
        // the dialog opens.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);//设置支持js
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true); //设置可以支持缩放
        settings.setBuiltInZoomControls(true); //设置出现缩放工具
        settings.setDisplayZoomControls(false);//不显示webview缩放按钮
        //点击确定按钮
        agreeBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepting runs the callback first; the caller uses it to record the agreement
                // and open login.
                exitCallback.onExitOk();
                alertDialog.dismiss();
            }
        });
        //点击拒绝按钮
        refuseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing opens a second confirmation; "退出游戏" finishes the activity and ends the
                // VM with System.exit(0), while "返回" only closes the confirmation and leaves the
                // agreement open.
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setMessage("拒绝同意用户协议将退出游戏，请问是否继续");
                builder.setCancelable(true);
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        act.finish();
                        System.exit(0);
                    }
                });
                builder.setNeutralButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // The agreement text is fetched after the dialog is already visible, so the web view stays
        // blank until onSuccess loads it; on error it stays blank, but both buttons still work.
        NoencodeThread nt = new NoencodeThread();
        nt.excute4Post(act, DataInterface.getNewApi5("serviceAgreement"), new ForResult() {
            @Override
            public void beginOnNetWork(String url) {

            }

            @Override
            public void onSuccess(final String msg,String result) {
                // Loaded with a null base URL so the HTML is read as UTF-8 text as it is, '#' and
                // '%' included.
                webview.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
            }

            @Override
            public void onError(int code,String msg) {

            }
        }, DataInterface.getAnnouncement());
    }

    /**
     * 显示退出窗口
     * @param act
     * @param exitCallback
     */
    public void showExitDialog(final Activity act, final ExitCallback exitCallback) {

        // A null or finishing activity cannot host a dialog, so the call returns without showing
        // anything or calling the callback.
        if (act == null || act.isFinishing()) {
            //当前activity已经为null,无法进行弹出界面操作。
            return;
        }
        LayoutInflater inflater = act.getLayoutInflater();
        View v = inflater.inflate(AFResourceUtil.getLayoutId(act, "dialog_exit"), null);
        RelativeLayout positiveBtn=(RelativeLayout) v.findViewById(AFResourceUtil.getId(act, "positive"));
        RelativeLayout negativeBtn=(RelativeLayout) v.findViewById(AFResourceUtil.getId(act, "negtive"));
        final AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        dialogWindow.setContentView(v);
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming reports the logout, closes the dialog, notifies the caller and then
                // closes every activity tracked by MyBaseActivity, in that order.
                QmSDK.getInstance().uploadLogout(act);
                alertDialog.cancel();
                exitCallback.onExitOk();
                MyBaseActivity.closeActivityAll();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining only closes the dialog; the callback is not called, so the game keeps
                // running.
                alertDialog.cancel();
            }
        });

    }

    /**
     * Shows the announcement HTML in a web view; closing it through the button, the close icon or
     * a cancel calls onExitOk, and when notice.closeApp is 1 it then kills the process.
     */
    public void showNoticeDialog(final Notice notice, final Activity activity, final ExitCallback exitCallback) {

        if (activity == null || activity.isFinishing()) {
            //当前activity已经为null,无法进行弹出界面操作。
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(AFResourceUtil.getLayoutId(activity, "qm_notice"), null);
        TextView tvTitle=(TextView) v.findViewById(AFResourceUtil.getId(activity, "tv_title"));
        RelativeLayout btn_ok=(RelativeLayout) v.findViewById(AFResourceUtil.getId(activity, "btn_ok"));
        ImageView iv_close=(ImageView) v.findViewById(AFResourceUtil.getId(activity, "iv_close"));
        WebView wvContent=(WebView) v.findViewById(AFResourceUtil.getId(activity, "tv_wvcontent"));
        wvContent.getSettings().setDefaultTextEncodingName("utf-8");
        // A null base URL with explicit UTF-8 renders the announcement string as inline HTML.
        wvContent.loadDataWithBaseURL(null,notice.announcement,"text/html","utf-8",null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // With closeApp equal to 1 the dialog cannot be cancelled with back, so only the two
        // buttons close it, and both end the process.
        if (notice.closeApp==1){
            alertDialog.setCancelable(false);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss() does not trigger the OnCancelListener below, so onExitOk runs once.
                alertDialog.dismiss();
                exitCallback.onExitOk();
                if (notice.closeApp==1){
                    // The process is killed after onExitOk returns, so the caller's callback still
                    // runs first.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon behaves exactly like the OK button.
                alertDialog.dismiss();
                exitCallback.onExitOk();
                if (notice.closeApp==1){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        // Covers cancel paths other than the buttons, such as back when the dialog is cancelable;
        // the caller's flow goes on as after the buttons.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel path mirrors the buttons: callback first, then the process kill when
                // closeApp is 1.
                exitCallback.onExitOk();
                if (notice.closeApp==1){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        // Same order as the other dialogs: show first, then replace the window content with the
        // inflated view.
        alertDialog.show();
        alertDialog.getWindow().setContentView(v);
    }



}
