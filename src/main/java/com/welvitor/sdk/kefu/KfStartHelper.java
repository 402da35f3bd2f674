/*
 * Opens the customer-service chat from an activity. It first loads the emoji table, then
 * initializes IMChatManager with the access id and user. On success it logs and shows
 * KefuCenterDialog; on failure it shows a short toast. The held activity is the context for each
 * of these steps.
 */
package com.welvitor.sdk.kefu;

import android.app.Activity;
import android.widget.Toast;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.listener.OnInitListener;
import com.welvitor.sdk.dl.KefuCenterDialog;
import com.welvitor.sdk.utils.LogUtil;

/**
 * 打开客服：读入表情表，登录客服后打开客服对话框
 */
public class KfStartHelper {
    private final Activity act;

    public KfStartHelper(Activity act) {
        this.act = act;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        // Loaded before init so that text rows can already turn emoji codes into images once the
        // dialog opens.
        FaceConversionUtil.getInstace().getFileText(act);
        IMChatManager.getInstance().init(act, accessId, userName, userId, new OnInitListener() {
            @Override
            public void onInitSuccess() {
                LogUtil.d("KfStartHelper", "客服登录成功");
                new KefuCenterDialog(act).show();
            }

            @Override
            public void onInitFailed() {
                Toast.makeText(act, "客服初始化失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
