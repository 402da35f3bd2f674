package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Keeps the device's utdid: made once (24 Base64 characters from 18 random bytes) and stored in
 * the app's preferences, so it stays the same across starts.
 */
public class DeviceIdStore {
  private static final String PREFS = "utdid";
  private static DeviceIdStore instance;
  private final SharedPreferences prefs;

  private DeviceIdStore(Context context) {
    // Uses the application context, so the singleton holds no activity.
    prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /**
   * synchronized so that two first callers cannot create two stores.
   */
  public static synchronized DeviceIdStore getInstance(Context context) {
    if (instance == null) {
      instance = new DeviceIdStore(context);
    }
    return instance;
  }

  /**
   * synchronized so that parallel first reads cannot create and store two different ids.
   */
  public synchronized String getValue() {
    String value = prefs.getString("utdid", null);
    if (value == null) {
      byte[] bytes = new byte[18];
      new SecureRandom().nextBytes(bytes);
      value = Base64.encodeToString(bytes, Base64.NO_WRAP);
      // commit writes synchronously, so the id is saved before it is returned.
      prefs.edit().putString("utdid", value).commit();
    }
    return value;
  }
}
