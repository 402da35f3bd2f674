/*
 * Wraps the API 23 runtime permission calls for an activity. checkMorePermissions collects the
 * permissions not yet granted and reports them through exactly one callback method.
 * requestMorePermissions asks the system for them, and the result handler re-runs the same check.
 * Of the two dialog helpers, one explains the request and leaves its positive action to the
 * caller; the other sends the user to this app's system settings page.
 */
package com.welvitor.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks: sorts the missing permissions and tells the caller whether all are held,
 * some were refused before (an explanation may be shown), or none may be explained (first ask or "don't ask again").
 */
public class PermissionUtils {

    /**
     * Each check calls exactly one of these, passing only the permissions still missing.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> missing = new ArrayList<String>();
        boolean refused = false;
        // Below API 23 the loop is skipped, so the list stays empty and the caller is told every
        // permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    // One missing permission with a rationale flag is enough to pick the
                    // already-refused callback for the whole set.
                    refused |= activity.shouldShowRequestPermissionRationale(permission);
                }
            }
        }
        String[] denied = missing.toArray(new String[0]);
        if (denied.length == 0) {
            callBack.onHasPermission();
        } else if (refused) {
            callBack.onUserHasAlreadyTurnedDown(denied);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(denied);
        }
    }

    /**
     * Below API 23 nothing is requested; the answer comes back through the activity's
     * onRequestPermissionsResult with this request code.
     */
    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** Sorts the result of a request the same way as {@link #checkMorePermissions}. */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        // Ignores the grant results and re-queries the activity, so the outcome reflects the
        // current state.
        checkMorePermissions(activity, permissions, callBack);
    }

    public static void showExplainDialog(Activity activity, String[] permissions, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(activity)
                .setTitle("申请权限")
                .setMessage("我们需要" + Arrays.toString(permissions) + "权限")
                .setPositiveButton("确定", onClick)
                .setNegativeButton("取消", null)
                .show();
    }

    public static void showToAppSettingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("需要权限")
                .setMessage("请在设置中打开所需权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this app's package, where the user can
                        // grant the permissions.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
