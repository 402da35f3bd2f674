/*
 * Stand-in for the Bee app (package com.market.bee), the outside sign-in app the welvitor LoginDialog opens with
 * VIEW bee://market.bee:8080/auth?... for request code 10086: it can't be had here, so this screen takes the phone
 * (and the Bee user name, empty for a new account) and asks the stand-in server (/bee/token) a token for that phone;
 * it is the third-party sign-in screen with other fields' meaning and result.
 * Views: text1 (phone), text2 (Bee user name), button1 (confirm), button2 (cancel). Result extras: username,
 * game_token, phone; cancel returns nothing.
 */
package com.market.bee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import signin.ThirdPartySignInActivity;

public class BeeSignInActivity extends ThirdPartySignInActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uidView.setHint("手机号");
		nameView.setHint("Bee 用户名（新账号留空）");
		findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = uidView.getText().toString().trim();
				final String userName = nameView.getText().toString().trim();
				new Thread() {
					@Override
					public void run() {
						try {
							HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/bee/token?phone=" + URLEncoder.encode(phone, "UTF-8")).openConnection();
							InputStream in = connection.getInputStream();
							ByteArrayOutputStream token = new ByteArrayOutputStream();
							for (int b; (b = in.read()) >= 0; ) {
								token.write(b);
							}
							in.close();
							final Intent result = new Intent().putExtra("username", userName).putExtra("game_token", token.toString("UTF-8")).putExtra("phone", phone);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setResult(RESULT_OK, result);
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	/** Cancel (button2, back) returns nothing. */
	@Override
	public void onBackPressed() {
		finish();
	}
}
