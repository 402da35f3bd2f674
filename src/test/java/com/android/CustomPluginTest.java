/*
 * Runs CustomPlugin under Robolectric on a set-up activity with a UnityPlayer built on it. Checks
 * that a bundled asset is read as bytes, that a missing asset gives null, and that copied text
 * becomes the first item of the primary clip.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;

import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPluginTest {

	@Test
	public void loadsAnAssetOfTheUnityActivityAndCopiesTextToTheClipboard() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UnityPlayer(activity);
		// The config asset is decoded as UTF-8 and only checked for the user-plugin key.
		String text = new String(new CustomPlugin().loadFile("mw_sdk_config.properties"), StandardCharsets.UTF_8);
		assertTrue(text.contains("MW_USER_PLUGIN="));
		assertNull(new CustomPlugin().loadFile("no-such-asset.txt"));

		new CustomPlugin().copyTextToClipboard(activity, "邀请码 X1");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("邀请码 X1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
