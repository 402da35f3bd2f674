/*
 * Builds one DeviceInfo per process and caches it. The stored utdid, minus one trailing newline,
 * is combined with the IMEI, the IMSI and the creation time, then stamped with an Adler32 checksum
 * of those fields. getDeviceInfo is the entry point.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.common.utils.PhoneInfoUtils;
import com.ta.utdid2.common.utils.StringUtils;

import java.util.zip.Adler32;

public class DeviceIdProvider {
  /**
   * Stays null until createInfo returns a record, so a failed build with no stored utdid is
   * retried on the next call.
   */
  private static DeviceInfo cachedInfo = null;
  static final Object lock = new Object();

  // Adler32 checksum over the concatenated device fields; 0 if nothing to hash.
  static long checksum(DeviceInfo di) {
    if (di != null) {
      // The IMEI enters the checksum twice, because createInfo also stores it as the deviceId.
      String fields = String.format("%s%s%s%s%s", di.getImei(),
          di.getDeviceId(), di.getCreateTimestamp(), di.getImsi(), di.getUtdid());
      if (!StringUtils.isEmpty(fields)) {
        Adler32 adler = new Adler32();
        adler.reset();
        adler.update(fields.getBytes());
        return adler.getValue();
      } 
    } 
    return 0L;
  }
  
  private static DeviceInfo createInfo(Context context) {
    if (context != null) {
      synchronized (lock) {
        String utdid = DeviceIdStore.getInstance(context).getValue();
        if (!StringUtils.isEmpty(utdid)) {
          // Only a single trailing newline is removed.
          if (utdid.endsWith("\n"))
            utdid = utdid.substring(0, utdid.length() - 1);
          DeviceInfo deviceInfo = new DeviceInfo();
          long now = System.currentTimeMillis();
          String imei = PhoneInfoUtils.getImei(context);
          String imsi = PhoneInfoUtils.getImsi(context);
          deviceInfo.setImei(imei);
          deviceInfo.setDeviceId(imei);
          deviceInfo.setCreateTimestamp(now);
          deviceInfo.setImsi(imsi);
          deviceInfo.setUtdid(utdid);
          // The checksum is set last, after every field it covers has been filled.
          deviceInfo.setCheckSum(checksum(deviceInfo));
          return deviceInfo;
        } 
      } 
    } 
    return null;
  }
  
  /**
   * The static synchronized method locks on the class object, which is separate from the lock
   * field that createInfo takes.
   */
  public static synchronized DeviceInfo getDeviceInfo(Context context) {
    if (cachedInfo != null)
      return cachedInfo; 
    if (context != null) {
      cachedInfo = createInfo(context);
      return cachedInfo;
    } 
    return null;
  }
}
