/*
 * Shows an official service page whose text is the contact string from SDKConfig. Tapping that
 * text copies the string to the system clipboard and confirms with a toast, and the back icon
 * returns to the user center. getInstance keeps one cached dialog and reuses it while the activity
 * stays the same.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.sdk.SDKConfig;

/**
 * 官方服务页面
 **/
public class ServerDialog extends MyBaseDialog {
    private TextView tvQQ;
    private ImageView ivBack;
    private ClipboardManager cm;
    private ClipData mClipData;
    private static ServerDialog instance;
    /**
     * The activity is compared by reference, so opening from a different activity builds a new
     * dialog and drops the cached one.
     */
    public static ServerDialog getInstance(Activity context) {
        if (instance == null || instance.act != context) {
            instance = new ServerDialog(context);
        }
        return instance;
    }
    public ServerDialog(Activity context) {
        super(context);


    }

    @Override
    protected int getLayoutId() {
        return super.findXmlId("dl_server");
    }
    @Override
    public void onView(View view, Bundle savedInstanceState) {
        tvQQ = (TextView) findView("tvQQ");
        tvQQ.setOnClickListener(onClickListener);
        ivBack = (ImageView) findView("ivBack");
        ivBack.setOnClickListener(onClickListener);
        // The text is reloaded from SDKConfig each time the view is built.
        tvQQ.setText(SDKConfig.getContact());
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ivBack) {
                toUserCenter();
            }
            if (v == tvQQ) {
                cm = (ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                mClipData = ClipData.newPlainText("Label", SDKConfig.getContact());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                showToats("QQ号复制成功");
            }

        }
    };

}
