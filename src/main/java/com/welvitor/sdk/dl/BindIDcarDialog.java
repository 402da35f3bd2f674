/*
 * Collects a real name, an ID-card number and an SMS code, checks the first two locally, then
 * posts all three to the "cert/authCertAuth" endpoint. The send-code button takes the phone number
 * already stored on the user, not a typed one, and posts it to "sms/sendCertAuthCode". Once the
 * server accepts that request, it starts a 60-second countdown that keeps the button disabled. A
 * successful certification copies the parsed response into the UserInfo, passes it to the init
 * callback's onRealName, reports login success and closes all dialogs. The back arrow reports
 * login success without certifying, and onView hides it when the real-name-login flag is "1".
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
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.IDcardUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 实名认证dialog
public class BindIDcarDialog extends MyBaseDialog {

	RelativeLayout rlt_idcard_ok;
	EditText et_name, et_idcard;
	/**
	 * Read once when the dialog is built; the send-code click reads its phone number and
	 * bindIDcard's success path writes the certified fields into it.
	 */
	UserInfo user = QmSDK.getUserInfo();
	/**
	 * Created anew on every valid send-code click but started only in that request's onSuccess, so
	 * a failed send leaves the label and countdown untouched.
	 */
	private ReTimeCount reTimer;
	EditText et_code;
	TextView tv_getcode;
	ImageView iv_back;

	public BindIDcarDialog(Activity activity) {
		super(activity);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == rlt_idcard_ok) {

				String realname = et_name.getText().toString().trim();
				String idcard = et_idcard.getText().toString().trim();
				// Both values are trimmed first, so a field holding only spaces counts as empty
				// and is rejected before any network call.
				if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcard)) {
					showToats("身份证或者姓名不能为空");
					return;
				}
				// A number failing IDcardUtil's check stops here, so the request only ever carries
				// a number that passed it.
				if (!IDcardUtil.isValidatedAllIdcard(idcard)) {
					showToats("身份证号码不合法，请重新输入");
					return;
				}

				bindIDcard();

			}

			// Leaving through the back arrow still calls onLoginSuccess, so closing this dialog
			// completes login without certification.
			if (v == iv_back) {
				QmSDK.getInstance().onLoginSuccess(act);
				dismissDialog();
				closeAllDialog();

			}

			// The number comes from the stored UserInfo, so a user whose stored value fails
			// AppUtil's check only gets a toast and no code is requested.
			if (v == tv_getcode) {
				String phone = user.getPhoneNum();
				if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
					showToats("请输入正确的手机号");
				} else {
					// 60000 ms total with 1000 ms ticks; the timer is built here but only started
					// once the server confirms the send.
					reTimer = new ReTimeCount(60000, 1000);
					getBindIdCode(phone);

				}
			}
		}
	};

	/**
	 * Sends the trimmed field text, as validated.
	 */
	public void bindIDcard() {
		// The request body is built from the field text at call time; only name and ID number are
		// checked beforehand, and the SMS code is sent trimmed as typed.
		new NewThread()
				.excute4Post(
						act,
						DataInterface.getNewApi5("cert/authCertAuth"),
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

								// optString yields "" and optInt yields 0 for missing keys; a body
								// that is not JSON only prints a stack trace, and the dialog stays
								// open without login success.
								try {
									JSONObject object = new JSONObject(result);
									user.setIdcardNum(object.optString("num"));
									user.setIdcardName(object.optString("name"));
									user.setBirthday(object
											.optString("birthday"));
									user.setAge(object.optInt("age"));
									// The callback receives the whole response object serialized
									// back to a string, not just the fields copied into UserInfo.
									QmSDK.getInstance().getSdkInitCallback()
											.onRealName(object.toString());
									QmSDK.getInstance().onLoginSuccess(act);
									closeAllDialog();

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						},
						DataInterface.getBindID(et_name.getText().toString().trim(),
								et_idcard.getText().toString().trim(), et_code
										.getText().toString().trim()));
	}

	private void getBindIdCode(String phone) {
		new NewThread().excute4Post(act,
				DataInterface.getNewApi5("sms/sendCertAuthCode"),
				new ForResult() {

					@Override
					public void beginOnNetWork(String url) {
						// Disabling the button while the request is in flight blocks duplicate
						// sends; onError and onSuccess both re-enable it.
						tv_getcode.setClickable(false);

					}

					@Override
					public void onError(int code, String message) {
						tv_getcode.setClickable(true);
						showToats(message);

					}

					@Override
					public void onSuccess(String message, String result) {
						// Starting here means the countdown runs only after the server accepts the
						// send; its first onTick disables the button again for the countdown.
						reTimer.start();
						tv_getcode.setClickable(true);
						showToats(message);
					}
				}, DataInterface.getAuthCode(phone));
	}

	/**
	 * 验证码倒计时
	 * 
	 */
	private class ReTimeCount extends CountDownTimer {

		public ReTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			tv_getcode.setText("获取验证码");
			tv_getcode.setClickable(true);
			reTimer.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_getcode.setClickable(false);
			// Whole seconds are shown by integer division, e.g. 42300 ms left reads "重新发送(42s)".
			tv_getcode.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
		}
	}

	@Override
	protected int getLayoutId() {

		return findXmlId("dl_bindid");
	}

	@Override
	protected void onView(View view, Bundle savedInstanceState) {
		rlt_idcard_ok = (RelativeLayout) findView("rlt_idcard_ok");
		rlt_idcard_ok.setOnClickListener(onClickListener);
		iv_back = (ImageView) findView("iv_back");
		iv_back.setOnClickListener(onClickListener);
		et_name = (EditText) findView("et_idcard_name");
		et_idcard = (EditText) findView("et_idcard_num");
		// INVISIBLE keeps the arrow's space in the layout but removes the way to skip
		// certification when the flag is "1".
		if (SDKConfig.getIs_login_realname().equals("1")) {
			iv_back.setVisibility(View.INVISIBLE);
		} else {
			iv_back.setVisibility(View.VISIBLE);
		}
		et_code = (EditText) findView("et_code");
		tv_getcode = (TextView) findView("tv_getcode");
		tv_getcode.setOnClickListener(onClickListener);

	}
}
