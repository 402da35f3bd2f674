/*
 * Checks under Robolectric that DeviceIdProvider returns null for a null context. Otherwise it
 * returns a DeviceInfo carrying the 24-character utdid held by DeviceIdStore and an IMEI equal to
 * its device id. Its checksum is the Adler-32 of the IMEI, device id, create timestamp, IMSI and
 * utdid, concatenated in that order.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.zip.Adler32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

	@Test
	public void infoCarriesTheStoredUtdidAndAChecksumOverItsFieldsAndIsKept() {
		assertNull(DeviceIdProvider.getDeviceInfo(null));
		Context context = RuntimeEnvironment.getApplication();
		DeviceInfo info = DeviceIdProvider.getDeviceInfo(context);
		assertEquals(DeviceIdStore.getInstance(context).getValue(), info.getUtdid());
		assertEquals(24, info.getUtdid().length());
		assertEquals(info.getImei(), info.getDeviceId());
		Adler32 adler = new Adler32();
		adler.update((info.getImei() + info.getDeviceId() + info.getCreateTimestamp() + info.getImsi() + info.getUtdid()).getBytes());
		assertEquals(adler.getValue(), info.getCheckSum());
		// A second call returns the very same object, so the info is built once and then kept.
		assertSame(info, DeviceIdProvider.getDeviceInfo(context));
	}
}
