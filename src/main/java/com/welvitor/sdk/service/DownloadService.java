/*
 * Bound service that runs one APK download at a time through HttpUtil.downloadApk. A client binds,
 * calls DownloadBinder.getService with its activity to set the activity the download uses and get
 * the service, registers an OnProgressListener, and then calls startDownload. The loading flag,
 * shared by the binder and the download callbacks, blocks a second start until the current
 * download succeeds or fails.
 */
package com.welvitor.sdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.welvitor.sdk.net.HttpUtil;
import com.welvitor.sdk.utils.Preferences;

import java.io.File;

/**
 * Downloads the update APK for CheckUpdateActivity. Progress goes to the listener as a fraction; 2.0f
 * means done, with the file's path kept in the prefs "download.path" and "isDone" set.
 */
public class DownloadService extends Service {
    /**
     * One binder instance is returned on every bind, so all clients share the same service state.
     */
    private final DownloadBinder binder = new DownloadBinder();
    private OnProgressListener onProgressListener;
    private Activity activity;
    /**
     * Set when a download starts and cleared in both the success and the failure callback.
     */
    private boolean loading;

    public interface OnProgressListener {
        void onProgress(float fraction);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    private void progress(float fraction) {
        // The listener is optional; progress is dropped while none is set.
        if (onProgressListener != null) {
            onProgressListener.onProgress(fraction);
        }
    }

    public class DownloadBinder extends Binder {
        /** The activity is kept for the download, which runs against it. */
        public DownloadService getService(Activity act) {
            // Must be called before startDownload, since the download is started with this
            // activity.
            activity = act;
            return DownloadService.this;
        }

        public boolean isLoading() {
            return loading;
        }

        public void startDownload(String url) {
            if (loading) {
                return;
            }
            loading = true;
            // Reset before starting so a reader never takes an earlier download's path as
            // finished.
            Preferences.put(DownloadService.this, "isDone", false);
            HttpUtil.downloadApk(activity, url, new HttpUtil.DownloadCallback() {
                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloading(int percent) {
                    // Percent becomes a fraction, for example 45 gives 0.45f.
                    progress(percent / 100f);
                }

                @Override
                public void onDownloadSuccess(File file) {
                    loading = false;
                    // Path and isDone are stored before the 2.0f signal, so a listener reacting to
                    // it finds both in the prefs.
                    Preferences.put(DownloadService.this, "download.path", file.getAbsolutePath());
                    Preferences.put(DownloadService.this, "isDone", true);
                    progress(2.0f);
                }

                @Override
                public void onDownloadFail() {
                    // Clearing loading lets a retry start; no progress value is sent on failure.
                    loading = false;
                    Toast.makeText(DownloadService.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
