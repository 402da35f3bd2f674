/*
 * The start command with the QuickSDK channel (CHANNEL=quick ./start), not a stand-in for outside code:
 * the same run as Start with the Application com.mw.sdk.QuickProxyApplication and the plugins the
 * settings name under QUICK_USER_PLUGIN and QUICK_PAY_PLUGIN.
 */
package standin;

import com.mw.sdk.MWSDK;
import com.mw.sdk.QuickProxyApplication;
import com.mw.sdk.SDKParams;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land", application = QuickProxyApplication.class)
public class QuickStart extends Start {

	/** Puts the QuickSDK channel's plugins in the places MWSDK builds its plugins from. */
	public static void useQuickPlugins() {
		SDKParams params = MWSDK.getInstance().getSDKParams();
		params.put("MW_USER_PLUGIN", params.getString("QUICK_USER_PLUGIN"));
		params.put("MW_PAY_PLUGIN", params.getString("QUICK_PAY_PLUGIN"));
	}

	@Test
	@Override
	public void run() throws Exception {
		useQuickPlugins();
		super.run();
	}
}
