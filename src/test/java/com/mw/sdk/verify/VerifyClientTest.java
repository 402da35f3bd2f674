/*
 * Tests VerifyClient against the local server routes after MWSDK is reset and initialised on a
 * Robolectric activity with an empty user plugin name. authenticate turns a channel token into a
 * platform session, and createOrder needs that session before it sends an order.
 */
package com.mw.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mw.sdk.MWSDK;
import com.mw.sdk.PayParams;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Harness;
import standin.PlatformRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyClientTest {

	@Before
	public void platform() throws Exception {
		// The server starts before the SDK is set up, so the calls below have something to reach.
		StandInServer.start();
		MWSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
		MWSDK.getInstance().getSDKParams().put("MW_USER_PLUGIN", "");
		MWSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void settings() {
		MWSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
	}

	@Test
	public void authCodeOneGivesATokenAndAnyOtherReplyAnUnsuccessfulOne() {
		// Real-name info set before authenticating is copied into the returned token.
		MWSDK.getInstance().setRealNameInfo("{\"age\":20}");
		UToken token = VerifyClient.authenticate("channel-token-1");
		assertTrue(token.isSuc());
		assertTrue(token.getOpen_id().startsWith("mw"));
		// The same channel token maps to the same open id, and a different token to a different
		// one.
		assertEquals(token.getOpen_id(), VerifyClient.authenticate("channel-token-1").getOpen_id());
		assertNotEquals(token.getOpen_id(), VerifyClient.authenticate("channel-token-2").getOpen_id());
		assertFalse(token.getToken().isEmpty());
		assertFalse(token.getTimestamp().isEmpty());
		assertEquals("{\"age\":20}", token.getReal_name_info());

		assertFalse(VerifyClient.authenticate("").isSuc());
		// Pointing the auth URL at a route that does not answer with success makes the same token
		// fail.
		MWSDK.getInstance().getSDKParams().put("MW_AUTH_URL", "http://127.0.0.1:18080/mw/api/none");
		assertFalse(VerifyClient.authenticate("channel-token-1").isSuc());
	}

	@Test
	public void orderNeedsALoginAndFillsEmptyFieldsBeforeSigning() throws Exception {
		PayParams params = new PayParams();
		params.setPrice(6.0);
		params.setRoleId("r1");
		params.setCpOrderID("cp-9");
		// With no login yet, no order is made and null comes back.
		assertNull(VerifyClient.createOrder(params));

		MWSDK.getInstance().onLoginResult("channel-token-1");
		Harness.idle();
		OrderResult order = VerifyClient.createOrder(params);
		Map<String, String> sent = PlatformRoutes.orders.get(order.getOrderId());
		// The price 6.0 is sent as 6; the empty product id, name and extension are filled as 6, 0
		// and 0, and order_type is 1.
		assertEquals("6", sent.get("amount"));
		assertEquals("6", sent.get("product_id"));
		assertEquals("0", sent.get("product_name"));
		assertEquals("0", sent.get("ext"));
		assertEquals("1", sent.get("order_type"));
		assertEquals(MWSDK.getInstance().getUToken().getOpen_id(), sent.get("open_id"));
		// Each call creates a new order id.
		assertNotEquals(order.getOrderId(), VerifyClient.createOrder(params).getOrderId());

		params.setPrice(0);
		// A zero price gives no order.
		assertNull(VerifyClient.createOrder(params));
	}
}
