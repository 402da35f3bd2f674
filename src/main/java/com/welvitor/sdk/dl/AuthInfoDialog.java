/*
 * Shows the current user's real-name details in masked form. The name keeps its first character
 * and the ID number keeps its first two characters. The back icon returns to the user center.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.UserInfo;

public class AuthInfoDialog extends MyBaseDialog {
    public AuthInfoDialog(Activity act) {
        super(act);
    }


    @Override
    protected int getLayoutId() {
        return findXmlId("dl_auth_info");
    }

    private ImageView ivBack;
    private TextView tvName;
    private TextView tvIdentify;
    @Override
    public void onView(View view, Bundle savedInstanceState) {
        tvName = (TextView) findView("tvName");
        tvIdentify = (TextView) findView("tvIdentify");
        ivBack = (ImageView) findView("ivBack");
        ivBack.setOnClickListener(onClickListener);
        authInfoShow();
    }

    private void authInfoShow() {
        UserInfo user = QmSDK.getUserInfo();
        // With no user, both labels keep whatever text the layout gives them.
        if(user==null){
            return;
        }
        // Name and ID are masked in separate try blocks, so a null or too-short value in one does
        // not block the other. Example: name "Li" becomes "L**" and ID "AB1234" becomes "AB****".
        try {
            String idcardName = user.getIdcardName();
            String replace = idcardName.substring(0, 1) + "**";
            tvName.setText("真实姓名："+replace);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            String idcardNum = user.getIdcardNum();
            String replace = idcardNum.substring(0, 2) + "****";
            tvIdentify.setText("身份证号码："+replace);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==ivBack){
                toUserCenter();
            }
        }
    };
}
