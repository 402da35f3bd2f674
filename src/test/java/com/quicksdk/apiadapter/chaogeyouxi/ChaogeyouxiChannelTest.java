package com.quicksdk.apiadapter.chaogeyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.QuickSdkApplication;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import signin.ThirdPartySignInActivity;
import standin.StandInServer;
import standin.YyjiaRoutes;

/** The channel driven through the QuickSDK API that the adapters implement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuickSdkApplication.class)
public class ChaogeyouxiChannelTest {
	private final List<String> events = new ArrayList<>();

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static View find(View root, String idName) {
		return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Signs in through the third-party stand-in, renames the first sub-account, then chooses it. */
	static void signIn(Activity game, String thirdUid) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		find(dialog().getWindow().getDecorView(), "btn_third").performClick();
		Intent forResult = shadowOf(login).getNextStartedActivityForResult().intent;
		ThirdPartySignInActivity signIn = Robolectric.buildActivity(ThirdPartySignInActivity.class, forResult).setup().get();
		signIn.uidView.setText(thirdUid);
		signIn.nameView.setText("玩家");
		((ViewGroup) signIn.uidView.getParent()).getChildAt(2).performClick();
		shadowOf(login).receiveResult(forResult, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "lv_subsidiary") != null);
		assertTrue(login.isFinishing());

		ListView list = (ListView) find(dialog().getWindow().getDecorView(), "lv_subsidiary");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) find(row, "tv_name")).getText().toString());
		find(row, "tv_modify").performClick();
		Dialog modify = dialog();
		((EditText) find(modify.getWindow().getDecorView(), "et_name")).setText("战士号");
		find(modify.getWindow().getDecorView(), "btn_confirm").performClick();
		await(() -> !modify.isShowing() && find(dialog().getWindow().getDecorView(), "lv_subsidiary") != null);

		list = (ListView) find(dialog().getWindow().getDecorView(), "lv_subsidiary");
		row = list.getAdapter().getView(0, null, list);
		assertEquals("战士号", ((TextView) find(row, "tv_name")).getText().toString());
		find(row, "tv_enter").performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initLoginRoleLogoutAndExitReachTheNotifiers() throws Exception {
		StandInServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Sdk.getInstance().onCreate(game);
		// init reported before the game set its notifiers: it still arrives
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			public void onSuccess() { events.add("init"); }
			public void onFailed(String m, String t) { events.add("init failed " + m); }
		}).setLoginNotifier(new LoginNotifier() {
			public void onSuccess(UserInfo u) { events.add("login " + u.getUID() + " " + !u.getToken().isEmpty()); }
			public void onCancel() { events.add("login cancel"); }
			public void onFailed(String m, String t) { events.add("login failed " + m); }
		}).setLogoutNotifier(new LogoutNotifier() {
			public void onSuccess() { events.add("logout"); }
			public void onFailed(String m, String t) { events.add("logout failed"); }
		}).setExitNotifier(new ExitNotifier() {
			public void onSuccess() { events.add("exit"); }
			public void onFailed(String m, String t) { events.add("exit failed " + m); }
		});
		assertEquals("[init]", events.toString());

		User.getInstance().login(game);
		signIn(game, "wx-001");
		String uid = events.get(1).split(" ")[1];
		assertEquals("login " + uid + " true", events.get(1));
		assertTrue(uid.endsWith("01"));

		GameRoleInfo role = new GameRoleInfo();
		role.setServerID("7");
		role.setGameRoleID("r1");
		role.setGameRoleName("剑客");
		int before = YyjiaRoutes.roles.size();
		User.getInstance().setGameRoleInfo(game, role, true);
		await(() -> YyjiaRoutes.roles.size() > before);
		assertEquals(uid, YyjiaRoutes.roles.get(before).get("uid"));
		assertEquals("剑客", YyjiaRoutes.roles.get(before).get("role_name"));

		User.getInstance().logout(game);
		assertEquals("logout", events.get(2));

		Sdk.getInstance().exit(game);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("exit failed 取消退出!", events.get(3));
	}
}
