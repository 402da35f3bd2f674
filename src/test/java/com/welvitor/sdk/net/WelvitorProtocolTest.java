/*
 * Sends requests through the SDK's network classes to a local test server and checks what reaches
 * their callbacks. setUp starts that server and gives QmSDK the CP info and ConstantApi.BASE_URL
 * from the app's settings asset, as a host would before init. Replies are posted to the main
 * looper, so await idles it in a polling loop until a result arrives. A separate JDK HttpServer
 * serves a body of unknown length to HttpUtil.downloadApk.
 */
package com.welvitor.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.CPInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A request as HttpUtil encodes it, decoded by the stand-in welvitor server, and its reply back through NewThread. */
@RunWith(RobolectricTestRunner.class)
public class WelvitorProtocolTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// As the host sets them from the app's settings before QmSDK.init.
		Properties settings = new Properties();
		settings.load(RuntimeEnvironment.getApplication().getAssets().open("mw_sdk_config.properties"));
		// CP info is built from "2" and the APPKEY read from the settings asset.
		QmSDK.setCPInfo(new CPInfo("2", settings.getProperty("APPKEY")));
		ConstantApi.BASE_URL = settings.getProperty("WELVITOR_URL");
	}

	/**
	 * Posts a register-code request for the mobile and returns the first callback as text, either
	 * "onSuccess msg" or "onError code msg".
	 */
	private String sendRegisterCode(String mobile) throws Exception {
		final List<String> results = new ArrayList<String>();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		new NewThread().excute4Post(act, DataInterface.getNewApi5("sms/sendRegisterAuthCode"), new ForResult() {
			@Override
			public void onSuccess(String msg, String data) {
				results.add("onSuccess " + msg);
			}

			@Override
			public void onError(int code, String msg) {
				results.add("onError " + code + " " + msg);
			}

			@Override
			public void beginOnNetWork(String url) {
			}
		}, DataInterface.getCode(mobile));
		return await(results);
	}

	/**
	 * Polls up to 500 times at 20 ms each, about 10 s, idling the main looper so posted callbacks
	 * run. If nothing arrives, results.get(0) throws and the test fails.
	 */
	private static String await(List<String> results) throws Exception {
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.get(0);
	}

	@Test
	public void codeOneReachesOnSuccessWithTheDecodedParameter() throws Exception {
		// A reply with code 1 reaches onSuccess carrying the server's decoded message.
		assertEquals("onSuccess 验证码已发送至13800000000", sendRegisterCode("13800000000"));
	}

	@Test
	public void otherCodeReachesOnError() throws Exception {
		// Long enough to take several RSA blocks, with characters that need URL-encoding.
		StringBuilder mobile = new StringBuilder("号码&=");
		for (int i = 0; i < 20; i++) {
			mobile.append("1380000000 ");
		}
		// The server echoes the mobile in its error, so the whole value survived encryption and
		// encoding. The 0 is the code onError receives.
		assertEquals("onError 0 手机号码格式错误：" + mobile, sendRegisterCode(mobile.toString()));
	}

	@Test
	public void anEntityMadeByHandleJsonReachesTheListener() throws Exception {
		final List<String> results = new ArrayList<String>();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// NormalThread GETs the agreement page and passes the body to HandleJson. The listener
		// receives that method's result as text, "page of" plus the length.
		new NormalThread().excute4Get(act, "http://127.0.0.1:" + StandInServer.PORT + "/serviceAgreement", new NetBase() {
			@Override
			public void beginOnNetWork(String url) {
			}

			@Override
			public void failedOnError(String url, int code, String msg) {
				results.add("failedOnError");
			}

			@Override
			public void succeedOnResult(String url, String result) {
				results.add(result);
			}
		}, new HandleJson() {
			@Override
			public Object HandlerJsonToEntity(String json) {
				return new StringBuilder("page of ").append(json.length());
			}
		});
		assertTrue(await(results).startsWith("page of "));
	}

	@Test
	public void aDownloadOfUnknownLengthIsComplete() throws Exception {
		final byte[] apk = "chunked update package".getBytes("UTF-8");
		// Port 0 picks a free port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		final List<String> results = new ArrayList<String>();
		try {
			HttpUtil.downloadApk(Robolectric.buildActivity(Activity.class).setup().get(),
					"http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", new HttpUtil.DownloadCallback() {
				public void onDownloadStart() {
				}

				public void onDownloading(int progress) {
				}

				public void onDownloadSuccess(File file) {
					try {
						results.add(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
					} catch (IOException e) {
						results.add(e.toString());
					}
				}

				public void onDownloadFail() {
					results.add("onDownloadFail");
				}
			});
			// The file handed to onDownloadSuccess holds the full body even though no length was
			// sent.
			assertEquals("chunked update package", await(results));
		} finally {
			// Stopped in finally so the port is freed even when the assertion fails.
			server.stop(0);
		}
	}
}
