/*
 * Builds the sign-in dialog on the host activity and handles a password sign-in from start to
 * finish. It checks the fields, shows the loading indicator and calls HttpApi.login. It then
 * stores the auth cookie, uid, names, password, real-name flag and age in UserStore, hands over to
 * SdkCenter for the sub-account choice and finishes the activity. The saved-account list fills the
 * two fields on a tap and rebuilds itself after a delete. Cancelling the dialog reports onCancel
 * to the game's login listener and finishes the activity. Third-party sign-in closes this dialog
 * and starts another activity for a result.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cy.yyjia.sdk.adapter.MobileAreaAdapter;
import com.cy.yyjia.sdk.adapter.StringListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.data.HttpApi;
import com.cy.yyjia.sdk.data.UserStore;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.util.JsonUtil;
import com.cy.yyjia.sdk.util.ResourceUtil;
import com.cy.yyjia.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import signin.ThirdPartySignInActivity;

/**
 * The sign-in dialog of LoginActivity: account (or phone with its area code) and password, the saved
 * accounts to pick from, and third-party sign-in, whose result comes back to LoginActivity (1000).
 */
public class LoginDialog {
	/**
	 * The host activity, which is finished on cancel and after a successful sign-in.
	 */
	private final Activity activity;
	private Dialog dialog;
	private EditText accountView;
	private EditText passwordView;

	public LoginDialog(Activity activity) {
		this.activity = activity;
		// The constructor already shows the dialog.
		show(activity);
	}

	public void show(final Activity activity) {
		// Each call makes a fresh dialog and replaces this field without dismissing an earlier
		// one.
		dialog = new Dialog(activity);
		dialog.setContentView(ResourceUtil.getLayoutId(activity, "yyj_sdk_dialog_login"));
		dialog.setTitle("登录");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// The login listener is used without a null check, so the game must have set one.
				SdkCenter.getInstance().getLoginListener().onCancel();
				activity.finish();
			}
		});
		final Spinner areaView = (Spinner) dialog.findViewById(ResourceUtil.getId(activity, "sp_area"));
		areaView.setAdapter(new MobileAreaAdapter(activity, null));
		accountView = (EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_account"));
		passwordView = (EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_password"));
		showAccounts((ListView) dialog.findViewById(ResourceUtil.getId(activity, "lv_account")));
		dialog.findViewById(ResourceUtil.getId(activity, "btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String area = ((MobileArea) areaView.getSelectedItem()).getCode();
				// The area code of the selected item goes with the sign-in. The account is
				// trimmed, but the password is sent exactly as typed, spaces included.
				login(area, accountView.getText().toString().trim(), passwordView.getText().toString());
			}
		});
		dialog.findViewById(ResourceUtil.getId(activity, "btn_third")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The loading indicator stays up after this dialog closes. LoadingDialog keeps one
				// static instance, so any later show or dismiss replaces or clears it.
				LoadingDialog.show(activity);
				// Request code 1000 lets the host activity recognise this result.
				activity.startActivityForResult(new Intent(activity, ThirdPartySignInActivity.class), 1000);
			}
		});
		dialog.show();
	}

	/** Saved accounts fill the fields; the last row starts a new account. */
	private void showAccounts(final ListView listView) {
		// A fresh list on each call, so the row appended below is never stored.
		final List<String> items = UserStore.getAccounts(activity);
		// The fixed last row stands for another account; saved accounts a and b give [a, b,
		// other].
		items.add("使用其他账号");
		StringListAdapter adapter = new StringListAdapter(activity, items);
		adapter.setDeleteListener(new StringListAdapter.OnDeleteListener() {
			@Override
			public void onDelete(View v, int position) {
				// Removes the account and its saved password, then rebuilds the list and adapter
				// from storage.
				UserStore.removeAccount(activity, items.get(position));
				showAccounts(listView);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every position before the last is a saved account. With [a, b, other], position
				// 1 fills in b and its password, and position 2 clears both fields.
				boolean saved = position < items.size() - 1;
				accountView.setText(saved ? items.get(position) : "");
				passwordView.setText(saved ? UserStore.getPassword(activity, items.get(position)) : "");
			}
		});
	}

	private void login(String area, final String account, final String password) {
		// These checks run before any network call, and since the account was trimmed, spaces
		// alone count as empty.
		if (account.isEmpty() || password.isEmpty()) {
			ToastUtil.show(activity, "请输入账号和密码");
			return;
		}
		LoadingDialog.show(activity);
		HttpApi.login(activity, area, account, password, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				LoadingDialog.dismiss();
				try {
					JSONObject data = new JSONObject(response);
					// Saves the value of each cookie whose name contains auth, so if several
					// match, the last one wins.
					for (CookiesInfo cookie : JsonUtil.parseList(data.getString("cookies"), CookiesInfo.class)) {
						if (cookie.getName().contains("auth")) {
							UserStore.saveAuth(activity, cookie.getValue());
						}
					}
					JSONObject user = new JSONObject(data.getString("userInfo"));
					String uid = user.getString("uid");
					UserStore.saveUid(activity, uid);
					UserStore.saveUserName(activity, account);
					UserStore.savePassword(activity, password);
					UserStore.setLoggedIn(activity, true);
					UserStore.saveAccount(activity, account, password);
					// An empty idCard means the user is not real-name verified. The flag and the
					// age are keyed by the uid just read.
					UserStore.setRealNameVerified(activity, !user.getString("idCard").isEmpty(), uid);
					UserStore.saveAge(activity, user.getString("age"), uid);
				} catch (JSONException e) {
					// A missing key in the reply ends the sign-in here with a toast. Values saved
					// before the bad key stay stored, the dialog stays open and SdkCenter is not
					// told.
					ToastUtil.show(activity, e.toString());
					return;
				}
				dialog.dismiss();
				// onLoggedIn only starts the sub-account request, and the flag below is set before
				// that request returns.
				SdkCenter.getInstance().onLoggedIn();
				SdkCenter.getInstance().loggedIn = true;
				ToastUtil.show(activity, ResourceUtil.getString(activity, "yyj_sdk_login_success"));
				// Finishing this activity does not stop the sub-account step, which uses the
				// activity that SdkManager tracks.
				activity.finish();
			}

			@Override
			public void onFailure(int failCode, String failMsg, Exception e) {
				LoadingDialog.dismiss();
				// The dialog stays open on failure, so the user can try again.
				ToastUtil.show(activity, failMsg);
			}
		});
	}
}
