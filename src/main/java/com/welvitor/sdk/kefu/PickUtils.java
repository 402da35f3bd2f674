/*
 * Gives a picked file a readable local path. A file Uri returns its own path. A content Uri first
 * tries the provider's _data column; if that yields no readable file, the content is copied into
 * the cache folder kefu/. Copy failures are logged and give null.
 */
package com.welvitor.sdk.kefu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.welvitor.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PickUtils {

    /**
     * 选中的图片或文件在本地的路径：file 地址直接取路径；content 地址先查 _data 列，
     * 查不到时把内容复制到缓存目录 kefu/ 下。失败时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The fallback name for the copy is the Uri's last segment; the provider's display name
        // replaces it when present.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The column may be missing (-1), null, or point at a file this app cannot read;
                // each of these falls through to the copy.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the copy below is still tried.
            LogUtil.d("PickUtils", "query " + uri + ": " + e);
        }
        File dir = new File(context.getCacheDir(), "kefu");
        // getName drops any directory part, so "a/b.jpg" becomes kefu/b.jpg and stays inside the
        // folder; a later pick with the same name overwrites it.
        File copy = new File(dir, new File(name == null ? "file" : name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Runs only after the input stream opened, so a Uri that cannot be read leaves no
            // folder behind.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] chunk = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                }
            }
            return copy.getPath();
        } catch (Exception e) {
            LogUtil.e("PickUtils", e);
            return null;
        }
    }
}
