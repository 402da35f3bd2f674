/*
 * A singleton that holds the login and pay listeners set through SdkManager and runs the step
 * after a password sign-in. onLoggedIn clears the stored sub-account id, fetches the sub-account
 * list and shows it in a dialog that cannot be cancelled. When the list's adapter reports a
 * dismissal, the list is fetched and shown again unless a sub-account id is stored by then. The
 * dialog therefore keeps coming back until a choice is made. Only one list dialog is kept, and
 * each new one dismisses the previous one.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.cy.yyjia.sdk.adapter.SubsidiaryAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.data.UserStore;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.listener.SubsidiaryListener;
import com.cy.yyjia.sdk.util.JsonUtil;
import com.cy.yyjia.sdk.util.ResourceUtil;
import com.cy.yyjia.sdk.util.ToastUtil;

import org.json.JSONException;

import java.util.List;

/**
 * After sign-in the user picks one of the account's sub-accounts (小号); the chosen one is the game
 * account. Renaming one shows the list again.
 */
public class SdkCenter {
	private static final SdkCenter instance = new SdkCenter();
	/**
	 * Set to true by LoginDialog after a sign-in and to false by SdkManager.logout.
	 */
	public boolean loggedIn;
	private LoginListener loginListener;
	private PayListener payListener;
	private Dialog subsidiaryDialog;

	public static SdkCenter getInstance() {
		return instance;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	/**
	 * Package-private, so callers set it through SdkManager.setLoginListener.
	 */
	void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	public void onLoggedIn() {
		final Activity activity = SdkManager.getInstance().getActivity();
		// Clears any earlier choice first, so the dismiss check in showSubsidiaries finds no id
		// until a new sub-account is stored.
		UserStore.saveSubsidiaryId(activity, "");
		HttpApi.getSubsidiaries(activity, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					showSubsidiaries(activity, JsonUtil.parseList(response, SubsidiaryInfo.class));
				} catch (JSONException e) {
					// The listener is called without a null check, so the game must set one before
					// sign-in.
					loginListener.onError(e.toString());
				}
			}

			@Override
			public void onFailure(int failCode, String failMsg, Exception e) {
				ToastUtil.show(activity, failMsg);
				loginListener.onError(failMsg);
			}
		});
	}

	private void showSubsidiaries(final Activity activity, List<SubsidiaryInfo> list) {
		// Dismisses the dialog left from an earlier round, so only the newest list is on screen.
		if (subsidiaryDialog != null) {
			subsidiaryDialog.dismiss();
		}
		final Dialog dialog = new Dialog(activity);
		subsidiaryDialog = dialog;
		dialog.setContentView(ResourceUtil.getLayoutId(activity, "yyj_sdk_dialog_subsidiary"));
		dialog.setTitle("选择小号");
		dialog.setCancelable(false);
		ListView listView = (ListView) dialog.findViewById(ResourceUtil.getId(activity, "lv_subsidiary"));
		listView.setAdapter(new SubsidiaryAdapter(activity, list, new SubsidiaryListener() {
			@Override
			public void onDismiss() {
				dialog.dismiss();
				// If no sub-account id is stored yet, the whole fetch-and-show cycle runs again.
				if (UserStore.getSubsidiaryId(activity).isEmpty()) {
					onLoggedIn();
				}
			}
		}));
		dialog.show();
	}
}
