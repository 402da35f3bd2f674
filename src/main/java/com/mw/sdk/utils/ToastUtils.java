/*
 * Shows a long toast using the context held by the MWSDK singleton.
 */
package com.mw.sdk.utils;

import android.widget.Toast;

import com.mw.sdk.MWSDK;

public class ToastUtils {

	public static void showToas(String msg) {
		Toast.makeText(MWSDK.getInstance().getContext(), msg,
				Toast.LENGTH_LONG).show();
	}
}
