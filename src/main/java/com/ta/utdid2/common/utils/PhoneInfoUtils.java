/*
 * Reads two telephony identifiers and turns both a null answer and any thrown exception into an
 * empty string, so callers never receive null. A SecurityException raised when the phone-state
 * permission is missing is one such exception.
 */
package com.ta.utdid2.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI and IMSI from TelephonyManager (READ_PHONE_STATE); "" when they can't be read.
 */
public class PhoneInfoUtils {
  public static String getImei(Context context) {
    try {
      String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      return imei == null ? "" : imei;
    } catch (Exception e) {
      return "";
    }
  }

  public static String getImsi(Context context) {
    try {
      String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      return imsi == null ? "" : imsi;
    } catch (Exception e) {
      return "";
    }
  }
}
