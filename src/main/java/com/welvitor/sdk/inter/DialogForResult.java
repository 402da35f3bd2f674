package com.welvitor.sdk.inter;

import android.content.Intent;

/**
 * 新开页面返回结果回调，请参考{@link Activity#setResult(int, Intent)}和{@link Activity#startActivityForResult(Intent, int)}
 */
public interface DialogForResult {
    /**
     * 参考{@link Activity#onActivityResult(int, int, Intent)}方法
     */
    public void onDialogForResult(int requestCode, int resultCode, Intent data);
}
