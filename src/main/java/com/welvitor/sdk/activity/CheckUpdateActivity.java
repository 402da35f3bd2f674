/*
 * Shows an update dialog and drives an APK download through DownloadService. onView binds the
 * views and checks phone-state and storage permissions; only once they are granted do initData and
 * bindService run, either from the check itself or from onRequestPermissionsResult. initData reads
 * the download URL, title, text and force flag from the intent. It shows either the start row
 * (llt_1) or the install and redownload row (llt_2), depending on whether a finished APK is
 * recorded in Preferences. Button clicks delete the old APK and ask the bound service to download,
 * while its progress callback updates the bar and text.
 */
package com.welvitor.sdk.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.sdk.NoticeMgr;
import com.welvitor.sdk.inter.ExitCallback;
import com.welvitor.sdk.service.DownloadService;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.LogUtil;
import com.welvitor.sdk.utils.PermissionUtils;
import com.welvitor.sdk.utils.Preferences;

import java.io.File;
import java.util.Arrays;

public class CheckUpdateActivity extends MyBaseActivity {

    private String title;
    private String content;
    private String down;
    RelativeLayout bt_ok;
    RelativeLayout bt_cancel;
    RelativeLayout install;
    RelativeLayout redown;
    ProgressBar pr;
    LinearLayout llt_1;
    LinearLayout llt_2;
    /**
     * Null until the service connects, so start and redownload clicks do nothing before then.
     */
    DownloadService.DownloadBinder binder;
    /**
     * A value of 1 marks a forced update: the cancel button is hidden and back does not leave the
     * dialog.
     */
    int force_update;
    TextView tv_content;
    TextView tv_title;
    /**
     * Stores bindService's result so onDestroy unbinds only a connection that was actually bound.
     */
    private boolean isBindService;

    @Override
    protected int getLayoutId() {
        return findXmlId("dialog_update");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For a forced update the back key neither shows the notice nor finishes the activity.
            if (force_update == 1) {
                return false;
            } else {
                // For an optional update the activity closes only when the notice reports
                // onExitOk.
                NoticeMgr.getInstance().requestNotice(this, new ExitCallback() {

                    @Override
                    public void onExitOk() {
                        finish();
                    }

                });

            }
        }
        // The back key is reported as handled without calling super, so default back handling
        // never runs; other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("qmsdk", "CheckUpdateActivity onDestroy");
        if (isBindService) {
            LogUtil.i("qmsdk", "解除服务绑定");
            // Unbinding a connection that was never bound throws IllegalArgumentException, hence
            // the flag check.
            unbindService(conn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("qm", "CheckUpdateActivity onResume");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("qm", "CheckUpdateActivity onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("qm", "CheckUpdateActivity onStop");

    }

    /**
     * Both permissions must be granted before initData and bindService are called.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };
    private final int REQUEST_CODE_PERMISSIONS = 2;

    /**
     * Must run after onView has assigned the views, since it writes to them directly.
     */
    private void initData() {
        Intent intent = getIntent();
        down = intent.getStringExtra("down");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");

        force_update = intent.getIntExtra("force_update", 0);
        // Cancel is hidden before the URL check, so a forced update never shows it even briefly.
        if (force_update == 1) {
            bt_cancel.setVisibility(View.GONE);
        }
        // Returns before touching the layout or Preferences; the permission callback still calls
        // bindService afterward.
        if (TextUtils.isEmpty(down)) {
            showToats("更新异常");
            finish();
            return;
        }
        try {
            tv_title.setText(title);
            tv_content.setText(content);
            LogUtil.i("qm", "dowm==" + down);
            LogUtil.i("qm", "force_update==" + force_update);
        } catch (Exception e) {

        }


        // The stored path and isDone flag come from Preferences keys that the download side is
        // expected to write.
        File file = new File(Preferences.getString(CheckUpdateActivity.this, "download.path", ""));
        boolean isDone = Preferences.getBoolean(CheckUpdateActivity.this, "isDone", false);
        LogUtil.i("qmsdk", "老APK的存储路径 =" + Preferences.getString(CheckUpdateActivity.this, "download.path", ""));

        // The old APK counts as ready only when the stored path is a regular file and isDone is
        // true; if the file exists but isDone is false, the start row shows instead.
        if (file.exists() && file.isFile() && isDone) {
            LogUtil.i("qmsdk", "存储器内存在老APK，并且下载完成进行安装");

            tv_content.setText("安装包已下载完成，如无法安装请重新下载或联系客服");
            llt_1.setVisibility(View.GONE);
            pr.setVisibility(View.GONE);
            llt_2.setVisibility(View.VISIBLE);
        } else {
            llt_1.setVisibility(View.VISIBLE);
            llt_2.setVisibility(View.GONE);
        }
    }

    /**
     * 删除老APK
     */
    private void removeOldApk() {
        // Runs before each new download so the stored path no longer points at an earlier file;
        // the delete result is not checked.
        File file = new File(Preferences.getString(CheckUpdateActivity.this, "download.path", ""));
        LogUtil.i("qmsdk", "老APK的存储路径 =" + Preferences.getString(CheckUpdateActivity.this, "download.path", ""));

        if (file.exists() && file.isFile()) {
            file.delete();
            LogUtil.i("qmsdk", "存储器内存在老APK，进行删除操作");
        }
    }

    public void bindService() {//绑定服务

        Intent downintent = new Intent(CheckUpdateActivity.this, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; a true result means the connection was
        // requested and onServiceConnected will deliver the binder.
        isBindService = bindService(downintent, conn, Context.BIND_AUTO_CREATE);


    }

    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is kept so the click handler can start downloads through it.
            binder = (DownloadService.DownloadBinder) service;
            final DownloadService downloadService = binder.getService(CheckUpdateActivity.this);
            LogUtil.i("qmsdk", "onServiceConnected1111：");

            binder.isLoading();
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float fraction) {
                    LogUtil.i("qmsdk", "下载进度111：" + fraction);
                    pr.setProgress((int) (fraction * 100));
                    tv_content.setText("更新中,请稍后 。\n当前下载进度: " + (int) (fraction * 100) + "%");
                    llt_1.setVisibility(View.GONE);
                    llt_2.setVisibility(View.INVISIBLE);

                    // A fraction of exactly 2.0 is the completion signal: the "200%" text just
                    // written is replaced, the bar is pinned at 100 and the install and redownload
                    // row reappears.
                    if (fraction == 2.0f) {
                        if (isBindService) {
                            LogUtil.i("qmsdk", "下载完成！");
                            tv_content.setText("下载完成");
                            llt_2.setVisibility(View.VISIBLE);
                            pr.setProgress(100);
                            // Hides cancel again for a forced update whenever completion is
                            // reported.
                            if (force_update == 1) {
                                bt_cancel.setVisibility(View.GONE);

                            }

                        }
                    }
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onView() {
        LogUtil.i("qm", " CheckUpdateActivity  onCreate");

        bt_ok = (RelativeLayout) findView("positive");
        bt_ok.setOnClickListener(onClickListener);
        bt_cancel = (RelativeLayout) findView("negtive");
        bt_cancel.setOnClickListener(onClickListener);

        tv_title = (TextView) findView("tv_title");
        tv_content = (TextView) findView("tv_content");

        llt_1 = (LinearLayout) findView("llt_1");
        llt_2 = (LinearLayout) findView("llt_2");
        install = (RelativeLayout) findView("install");
        install.setOnClickListener(onClickListener);
        redown = (RelativeLayout) findView("redown");
        redown.setOnClickListener(onClickListener);

        pr = (ProgressBar) findView("pr");

        // initData and bindService run here only if both permissions are already held; otherwise
        // the result arrives in onRequestPermissionsResult.
        PermissionUtils.checkMorePermissions(CheckUpdateActivity.this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                initData();
                bindService();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                // After an earlier denial an explanation dialog is shown first, and the request is
                // made only when the user taps its button.
                PermissionUtils.showExplainDialog(CheckUpdateActivity.this, permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //显示申请权限对话框
                        PermissionUtils.requestMorePermissions(CheckUpdateActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                    }
                });
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                // Even with "don't ask again" set, the request is issued, and its outcome is
                // handled in onRequestPermissionsResult.
                PermissionUtils.requestMorePermissions(CheckUpdateActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("qmsdk", " onRequestPermissionResult");
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // Re-evaluates the same permission list after the system dialog closes.
                PermissionUtils.onRequestMorePermissionsResult(CheckUpdateActivity.this, PERMISSIONS,
                        new PermissionUtils.PermissionCheckCallBack() {
                            @Override
                            public void onHasPermission() {
                                initData();
                                bindService();
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDown(String... permission) {
                                // A plain denial repeats the request, so the dialog keeps coming
                                // back until the user grants or blocks it.
                                PermissionUtils.requestMorePermissions(mActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                                // A permanent denial lists the missing permissions in a toast and
                                // offers the app settings screen.
                                Toast.makeText(CheckUpdateActivity.this, "我们需要" + Arrays.toString(permission) + "权限", Toast.LENGTH_SHORT).show();
                                PermissionUtils.showToAppSettingDialog(CheckUpdateActivity.this);
                            }
                        });
                break;
        }

    }

    /**
     * One listener serves all four buttons, telling them apart by view identity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starting a download hides the start row and removes any earlier APK before asking
            // the service to fetch the URL.
            if (v == bt_ok && binder != null) {
                LogUtil.i("qm", "下载开始");
                tv_content.setText("更新中,请稍后 。\n当前下载进度: 0%");
                pr.setVisibility(View.VISIBLE);
                pr.setProgress(0);
                llt_1.setVisibility(View.INVISIBLE);
                removeOldApk();
                binder.startDownload(down);
            }

            if (v == install) {
                // Install uses the path stored in Preferences, not the download URL, so it depends
                // on the previous download having recorded it.
                String downLoadPath = Preferences.getString(CheckUpdateActivity.this, "download.path", "");
                LogUtil.e("qmsdk", "path12==" + downLoadPath);
                AppUtil.installApk(CheckUpdateActivity.this, downLoadPath);
            }

            if (v == redown && binder != null) {
                tv_content.setText("更新中,请稍后 。\n当前下载进度: 0%");
                pr.setVisibility(View.VISIBLE);
                pr.setProgress(0);
                // Redownload hides the install row with GONE, while start hides its row with
                // INVISIBLE; progress updates later hide both rows either way.
                llt_2.setVisibility(View.GONE);
                removeOldApk();
                binder.startDownload(down);
            }

            if (v == bt_cancel) {
                finish();
            }

        }
    };
}
