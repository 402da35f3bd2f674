/*
 * Sends the user to the system screen that lets this app install unknown apps, then installs the
 * APK named by the filePath extra if that permission is now granted. The activity finishes in
 * every path once the settings screen returns.
 */
package com.welvitor.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.welvitor.sdk.utils.AppUtil;

public class CheckPermissionActivity extends MyBaseActivity implements View.OnClickListener {

    private String filePath;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onView() {
        filePath = getIntent().getExtras().getString("filePath");

        if (!TextUtils.isEmpty(filePath)) {
            // The package URI opens the settings entry for this app itself rather than the general
            // list.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            // Request code 10001 is the one onActivityResult checks for.
            startActivityForResult(intent, 10001);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001) {
            // 设置页返回时结果多为取消，以是否已允许安装为准
            if (getPackageManager().canRequestPackageInstalls()) {
                // Installs from the path captured in onView before finishing.
                AppUtil.installApk(CheckPermissionActivity.this, filePath);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }


}
