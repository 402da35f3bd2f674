/*
 * Helpers for checking input text, querying installed packages and APK files, and starting APK
 * installation. installApk sends the user to CheckPermissionActivity first when, from Android O
 * on, the app may not request installs, and otherwise opens the system installer with a
 * FileProvider or file Uri depending on the API level.
 */
package com.welvitor.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.welvitor.sdk.activity.CheckPermissionActivity;

import java.io.File;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * For example "13912345678" matches, while "12912345678" (second digit 2) and any 10-digit
     * number do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs at least one dotted part after @, so "a.b@x-y.com" matches and "a@b" does not.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A mainland mobile number (11 digits, starting 13-19) or an e-mail address. */
    public static boolean checkPhoneNumberOrEmail(String text) {
        return !TextUtils.isEmpty(text) && (PHONE.matcher(text).matches() || EMAIL.matcher(text).matches());
    }

    public static boolean isInstall(Context context, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which is reported as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Whether the file is an APK the package manager can read. */
    public static boolean isApkFile(Context context, String path) {
        // Null means the archive could not be parsed as a package.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** Opens the system installer; from Android O on, without the install permission, asks for it first. */
    public static void installApk(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()
                && !(context instanceof CheckPermissionActivity)) {
            Intent ask = new Intent(context, CheckPermissionActivity.class);
            ask.putExtra("filePath", path);
            // NEW_TASK is needed because the context may not be an activity.
            ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ask);
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file Uri cannot be shared, so a content Uri is used; the authority
            // package + ".fileprovider" must match the provider declared in the manifest, and the
            // read grant lets the installer open it.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android N the installer accepts a plain file Uri.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
