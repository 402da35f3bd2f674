/*
 * Binds a phone number using the same layout, endpoints, input checks and 60-second countdown as
 * BindPhoneDialog. A successful bind only stores the number in UserInfo and closes this dialog,
 * with no login callback and no ID-card step. The back arrow calls toUserCenter and is shown in
 * every case. onStop cancels any running countdown.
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
public class BindPhoneFromCenterDialog extends MyBaseDialog {

	ImageView iv_back;
	private BindTimeCount bindTimer;
	RelativeLayout rlt_bind_ok;
	TextView tv_bind_getcode;
	EditText et_bind_phone,et_bind_code;
	public BindPhoneFromCenterDialog(Activity activity) {
		super(activity);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				// toUserCenter is inherited; no login or verification check happens on this path.
				toUserCenter();		
		}
			
				if (v == tv_bind_getcode) {
					String phone = et_bind_phone.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						showToats("请输入您的手机号码");
					} else {
						if (!AppUtil.checkPhoneNumberOrEmail(phone)) {
							showToats("请输入正确的手机号");
						} else {
							// A new timer is made for each valid click and is started only once
							// the send response carries return code 1.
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
	 * Unlike BindPhoneDialog, the result body is not checked: any onSuccess stores the number and
	 * closes the dialog.
	 */
	private void boundPhone(final String phone, String code) {
		new NewThread().excute4Post(act,
				DataInterface.getNewApi5("user/bindMobile"),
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
							QmSDK.getUserInfo().setPhoneNum(phone);
								dismiss();
								dismissDialog();
						showToats(message);
					}
				}, DataInterface.bindMobile(phone, code));
	}
	//　获取验证码
		private void getBindCode(String phone) {
			new NormalThread().excute4Post(act, DataInterface.getNewApi5("sms/sendBindMobileCode"), new NetBase() {
				
				@Override
				public void beginOnNetWork(String url) {
					   tv_bind_getcode.setClickable(false);
				}
				
				@Override
				public void failedOnError(String url, int errCode, String desc) {
					tv_bind_getcode.setClickable(true);
				
				}
				
				@Override
				public void succeedOnResult(String url, String response) {
					tv_bind_getcode.setClickable(true);
					
					try {
						JSONObject jsonObject;
						jsonObject= new JSONObject(response);
						
						// Missing return-code or message keys throw into the catch below, leaving
						// the button enabled and no countdown running.
						int code = jsonObject.getInt(ConstantApi.RETURNCODE);
						String message = jsonObject.getString(ConstantApi.MSG);
						// Return code 1 starts the countdown after the toast; every other code
						// only shows the server message.
						if (code==1) {
							showToats(message);
							bindTimer.start();
							
						}else{
							showToats(message);
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
				}
			}, DataInterface.getCodeForBound(act, phone));
		}
		// The countdown ends with the dialog.
		@Override
		protected void onStop() {
			super.onStop();
			// bindTimer exists only after the first valid send-code click, so a dialog stopped
			// before then has nothing to cancel.
			if (bindTimer != null) {
				bindTimer.cancel();
			}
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
						// Restoring the label and clickability here lets the user request another
						// code once the 60 seconds run out.
						tv_bind_getcode.setText("获取验证码");
						tv_bind_getcode.setClickable(true);
						bindTimer.cancel();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						tv_bind_getcode.setClickable(false);
							// Whole seconds by integer division, e.g. 15500 ms left shows
							// "重新发送(15s)".
							tv_bind_getcode.setText("重新发送("+ (millisUntilFinished / 1000) + "s)");
					}
				}
	

	@Override
	protected int getLayoutId() {
		
		return findXmlId("fragment_bind_phone");
	}

	@Override
	protected void onView(View view, Bundle savedInstanceState) {
		// No SDKConfig flag is read here, so the back arrow keeps the visibility set in the
		// layout.
		iv_back=(ImageView) findView("iv_back");
		iv_back.setOnClickListener(onClickListener);
		rlt_bind_ok=(RelativeLayout) findView("rlt_bind_ok");
		rlt_bind_ok.setOnClickListener(onClickListener);
		tv_bind_getcode=(TextView) findView("tv_bind_getcode");
		tv_bind_getcode.setOnClickListener(onClickListener);
		et_bind_phone=(EditText) findView("et_bind_phone");
		et_bind_code=(EditText) findView("et_bind_code");
	}

	

}
