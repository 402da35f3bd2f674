/*
 * Stand-in for the third-party sign-in service (WeChat/QQ style) that the yyjia LoginDialog starts for
 * request code 1000: a sign-in service can't be had here, so this screen returns what the user enters.
 * Views: text1 (uid), text2 (name), button1 (sign in), button2 (cancel). Result extras: action ("onComplete" or "onCancel"), uid, openid, unionid, name, iconurl, loginWay.
 */
package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ThirdPartySignInActivity extends Activity {
	public EditText uidView;
	public EditText nameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		uidView = new EditText(this);
		uidView.setId(android.R.id.text1);
		uidView.setHint("第三方账号 ID");
		nameView = new EditText(this);
		nameView.setId(android.R.id.text2);
		nameView.setHint("昵称");
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("授权登录");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = uidView.getText().toString().trim();
				setResult(RESULT_OK, new Intent().putExtra("action", "onComplete").putExtra("uid", uid)
						.putExtra("openid", "o_" + uid).putExtra("unionid", "u_" + uid)
						.putExtra("name", nameView.getText().toString()).putExtra("iconurl", "")
						.putExtra("loginWay", "third"));
				finish();
			}
		});
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		root.addView(uidView);
		root.addView(nameView);
		root.addView(ok);
		root.addView(cancel);
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().putExtra("action", "onCancel"));
		finish();
	}
}
