package com.cy.yyjia.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** One waiting indicator at a time, shown while a sign-in is under way. */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void show(Context context) {
		// Dismisses any earlier indicator first, so only the newest is tracked.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared even when not showing, so a second dismiss() does nothing.
			dialog = null;
		}
	}
}
