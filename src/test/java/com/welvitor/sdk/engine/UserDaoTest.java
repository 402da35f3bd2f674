package com.welvitor.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.welvitor.sdk.entity.UserInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The local account store, whose rows are found by the Des3Util-encrypted name. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void savedAccountIsFoundByNameAndSavedOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// An app target up to 28 on a device with an SD card: the database stays in the app's own storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.getApplicationInfo().targetSdkVersion = 28;
		// A singleton: every later call in this test gets the store built here.
		UserDao dao = UserDao.getInstance(app);

		dao.insertUser(new UserInfo("test01", "123456"));
		// The same name again updates the row found by that name, so one account with the later
		// password remains.
		dao.insertUser(new UserInfo("test01", "654321"));

		assertTrue(dao.findUserByLoginName("test01"));
		assertFalse(dao.findUserByLoginName("test02"));
		List<UserInfo> all = dao.getAllUserInfo();
		assertEquals(1, all.size());
		assertEquals("test01", all.get(0).uid);
		assertEquals("654321", all.get(0).password);
		// Nothing was written under "qm" on the card.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "qm").exists());

		// Without the card the saved accounts are still there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertTrue(dao.findUserByLoginName("test01"));
	}
}
