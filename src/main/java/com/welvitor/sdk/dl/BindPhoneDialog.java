/*
 * Binds a phone number to the account. The send-code button checks the typed number, posts it to
 * "sms/sendBindMobileCode" and starts a 60-second countdown only when the response's return code
 * is 1. The confirm button posts the number and code to "user/bindMobile". After a non-empty bind
 * result, checkIDcard picks the next step from the UserInfo and SDKConfig.getIs_verified():
 * BindIDcarDialog when ID data is missing and the flag is "1", otherwise login success and all
 * dialogs closed. The back arrow applies the same ID-card rule without binding, and is removed
 * when the phone-login flag is "1".
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.SDKConfig;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.ConstantApi;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NetBase;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.net.NormalThread;
import com.welvitor.sdk.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 绑定手机号码dialog
public class BindPhoneDialog extends MyBaseDialog {

	ImageView iv_back;
	/**
	 * Replaced on every valid send-code click; started only when the send response carries return
	 * code 1.
	 */
	private BindTimeCount bindTimer;
	RelativeLayout rlt_bind_ok;
	TextView tv_bind_getcode;
	EditText et_bind_phone, et_bind_code;

	public BindPhoneDialog(Activity activity) {
		super(activity);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				UserInfo user = QmSDK.getUserInfo();
				// Both ID name and ID number must be set for the user to count as certified; with
				// either empty the verified flag decides whether certification is forced.
				if (!TextUtils.isEmpty(user.getIdcardName())
						&& !TextUtils.isEmpty(user.getIdcardNum())) {
					QmSDK.getInstance().onLoginSuccess(act);
					dismissDialog();
					dismiss();
					closeAllDialog();
				} else {
					// Only the exact string "1" routes to BindIDcarDialog; any other value
					// finishes login directly.
					if (SDKConfig.getIs_verified().equals("1")) {
						dismissDialog();
						dismiss();
						closeAllDialog();
						new BindIDcarDialog(act).show();
					} else {
						QmSDK.getInstance().onLoginSuccess(act);
						dismissDialog();
						dismiss();
						closeAllDialog();
					}
				}
			}

			if (v == tv_bind_getcode) {
				// The phone text is not trimmed, unlike the code, so surrounding spaces reach
				// AppUtil's check as typed.
				String phone = et_bind_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToats("请输入您的手机号码");
				} else {
					if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
						showToats("请输入正确的手机号");
					} else {

						bindTimer = new BindTimeCount(60000, 1000);
						getBindCode(phone);
					}
				}
			}

			if (v == rlt_bind_ok) {
				String phone = et_bind_phone.getText().toString();
				String code = et_bind_code.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showToats("请输入您的手机号码");
				} else {
					if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
						showToats("请输入正确的手机号");
					} else {
						if (TextUtils.isEmpty(code)) {
							showToats("请输入您的验证码");
						} else {
							boundPhone(phone, code);
						}

					}

				}

			}

		}
	};

	/**
	 * phone is final because the success callback stores it into UserInfo after the request
	 * returns.
	 */
	private void boundPhone(final String phone, String code) {
		new NewThread()
				.excute4Post(act, DataInterface.getNewApi5("user/bindMobile"),
						new ForResult() {

							@Override
							public void beginOnNetWork(String url) {

							}

							@Override
							public void onError(int code, String message) {
								showToats(message);
							}

							@Override
							public void onSuccess(String message, String result) {
								tv_bind_getcode.setClickable(true);
								// An empty result leaves UserInfo unchanged and the dialog open;
								// only the server message is shown.
								if (!TextUtils.isEmpty(result)) {
									QmSDK.getUserInfo().setPhoneNum(phone);
									checkIDcard(QmSDK.getUserInfo());
								}
								showToats(message);
							}
						}, DataInterface.bindMobile(phone, code));
	}

	// 获取验证码
	private void getBindCode(String phone) {
		// NormalThread with NetBase hands back the raw response, so the return code and message
		// are parsed here rather than by the callback type used for binding.
		new NormalThread().excute4Post(act,
				DataInterface.getNewApi5("sms/sendBindMobileCode"),
				new NetBase() {

					@Override
					public void beginOnNetWork(String url) {
						tv_bind_getcode.setClickable(false);
					}

					@Override
					public void failedOnError(String url, int errCode,
							String desc) {
						tv_bind_getcode.setClickable(true);

					}

					@Override
					public void succeedOnResult(String url, String response) {
						tv_bind_getcode.setClickable(true);

						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(response);

							// getInt and getString throw when a key is missing; the catch then
							// only prints the stack trace, so the button stays enabled and no
							// countdown starts.
							int code = jsonObject.getInt(ConstantApi.RETURNCODE);
							String message = jsonObject
									.getString(ConstantApi.MSG);
							// Return code 1 shows the message and starts the countdown; any other
							// code shows the server message and leaves the button free for another
							// try.
							if (code == 1) {
								showToats(message);
								bindTimer.start();

							} else {
								showToats(message);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, DataInterface.getCodeForBound(act, phone));
	}

	/**
	 * 绑定手机号倒计时
	 * 
	 */
	private class BindTimeCount extends CountDownTimer {

		public BindTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			tv_bind_getcode.setText("获取验证码");
			tv_bind_getcode.setClickable(true);
			bindTimer.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_bind_getcode.setClickable(false);
			// Whole seconds by integer division, e.g. 7900 ms left shows "重新发送(7s)".
			tv_bind_getcode.setText("重新发送("
					+ (millisUntilFinished / 1000) + "s)");
		}
	}

	// 检测是否已绑定手机号，再检测是否存在身份证号
	public void checkIDcard(UserInfo user) {
		if (TextUtils.isEmpty(user.getPhoneNum())) {
			if (SDKConfig.getIs_verified().equals("1")) {
				dismissDialog();
				dismiss();
				new BindPhoneDialog(act).show();
			} else {
				QmSDK.getInstance().onLoginSuccess(act);
				dismissDialog();
				dismiss();
				closeAllDialog();
			}
		} else {
			// Either ID field being empty counts as uncertified; only with both present does login
			// finish straight away.
			if (TextUtils.isEmpty(user.getIdcardName())
					|| TextUtils.isEmpty(user.getIdcardNum())) {
				if (SDKConfig.getIs_verified().equals("1")) {
					dismissDialog();
					dismiss();
					closeAllDialog();
					new BindIDcarDialog(act).show();
				} else {
					QmSDK.getInstance().onLoginSuccess(act);
					dismissDialog();
					dismiss();
					closeAllDialog();
				}
			} else {
				QmSDK.getInstance().onLoginSuccess(act);
				dismissDialog();
				dismiss();
				closeAllDialog();
			}
		}
	}

	@Override
	protected int getLayoutId() {

		return findXmlId("fragment_bind_phone");
	}

	@Override
	protected void onView(View view, Bundle savedInstanceState) {
		iv_back = (ImageView) findView("iv_back");
		iv_back.setOnClickListener(onClickListener);
		rlt_bind_ok = (RelativeLayout) findView("rlt_bind_ok");
		rlt_bind_ok.setOnClickListener(onClickListener);
		tv_bind_getcode = (TextView) findView("tv_bind_getcode");
		tv_bind_getcode.setOnClickListener(onClickListener);
		et_bind_phone = (EditText) findView("et_bind_phone");
		et_bind_code = (EditText) findView("et_bind_code");
		// GONE removes the arrow from the layout, so with this flag set the dialog can only be
		// left by binding a number.
		if (SDKConfig.getIs_login_phone().equals("1")) {
			iv_back.setVisibility(View.GONE);
		}
	}

}
