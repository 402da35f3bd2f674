/*
 * Stand-in for the Bee app (package com.market.bee), the outside sign-in app the welvitor LoginDialog opens with
 * VIEW bee://market.bee:8080/auth?... for request code 10086: it can't be had here, so this screen takes the phone
 * (and the Bee user name, empty for a new account) and asks the stand-in server (/bee/token) a token for that phone.
 * Views: text1 (phone), text2 (Bee user name), button1 (confirm), button2 (cancel). Result extras: username,
 * game_token, phone; cancel returns nothing.
 */
package com.market.bee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class BeeSignInActivity extends Activity {
	public EditText phoneView;
	public EditText userNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		phoneView = new EditText(this);
		phoneView.setId(android.R.id.text1);
		phoneView.setHint("手机号");
		userNameView = new EditText(this);
		userNameView.setId(android.R.id.text2);
		userNameView.setHint("Bee 用户名（新账号留空）");
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("确认授权");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = phoneView.getText().toString().trim();
				final String userName = userNameView.getText().toString().trim();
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
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(phoneView);
		root.addView(userNameView);
		root.addView(ok);
		root.addView(cancel);
		setContentView(root);
	}
}
