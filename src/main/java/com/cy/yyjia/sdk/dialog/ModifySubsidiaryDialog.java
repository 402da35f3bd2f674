/*
 * Shows a rename dialog filled in with the current name. On confirm it trims the input, rejects an
 * empty name, and posts the new name with the sub-account id to the server. On success it shows a
 * toast, closes itself and calls the listener's onDismiss. On failure it only shows a toast and
 * stays open for another try. setCallback returns this so it can be chained before show. A
 * callback must be set, because the success path calls it without a null check.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.SubsidiaryListener;
import com.cy.yyjia.sdk.util.ResourceUtil;
import com.cy.yyjia.sdk.util.ToastUtil;

/** Renames a sub-account on the server, then tells the list to refresh. */
public class ModifySubsidiaryDialog {
	private final String currentName;
	private final String subsidiaryId;
	private SubsidiaryListener callback;

	/**
	 * Only stores the data; nothing appears until show(activity) is called.
	 */
	public ModifySubsidiaryDialog(String currentName, String subsidiaryId) {
		this.currentName = currentName;
		this.subsidiaryId = subsidiaryId;
	}

	public ModifySubsidiaryDialog setCallback(SubsidiaryListener callback) {
		this.callback = callback;
		return this;
	}

	public void show(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(ResourceUtil.getLayoutId(activity, "yyj_sdk_dialog_modify_subsidiary"));
		dialog.setTitle("修改小号名称");
		final EditText nameView = (EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_name"));
		nameView.setText(currentName);
		dialog.findViewById(ResourceUtil.getId(activity, "btn_confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameView.getText().toString().trim();
				if (name.isEmpty()) {
					ToastUtil.show(activity, "请输入小号名称");
					return;
				}
				HttpApi.modifySubsidiary(activity, subsidiaryId, name, new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						ToastUtil.show(activity, "修改成功");
						dialog.dismiss();
						callback.onDismiss();
					}

					@Override
					public void onFailure(int failCode, String failMsg, Exception e) {
						ToastUtil.show(activity, failMsg);
					}
				});
			}
		});
		dialog.show();
	}
}
