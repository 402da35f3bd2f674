/*
 * Checks that PhoneUtil.getIMEI returns the same id across app starts when external storage is
 * unmounted. Clearing the static mUUID cache acts as a restart, so the second value must come from
 * a store that outlives the in-memory cache.
 */
package com.welvitor.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {

	@Test
	public void withoutStorageForTheIdFileTheDeviceIdStaysTheSameAcrossStarts() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PhoneUtil.mUUID = null; // a start of the app
		String first = PhoneUtil.getIMEI(app);
		PhoneUtil.mUUID = null; // the next start
		assertEquals(first, PhoneUtil.getIMEI(app));
	}
}
