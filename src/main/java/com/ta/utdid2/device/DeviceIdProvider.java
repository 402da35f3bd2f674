package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.common.utils.PhoneInfoUtils;
import com.ta.utdid2.common.utils.StringUtils;

import java.util.zip.Adler32;

/**
 * Builds and caches one DeviceInfo per process, combining the stored utdid with the phone's IMEI
 * and IMSI plus a checksum over them.
 */
public class DeviceIdProvider {
  private static DeviceInfo cachedInfo = null;
  static final Object lock = new Object();

  // Adler32 checksum over the concatenated device fields; 0 if nothing to hash.
  static long checksum(DeviceInfo di) {
    if (di != null) {
      String s = String.format("%s%s%s%s%s", new Object[] { di.getImei(), 
          di.getDeviceId(), Long.valueOf(di.getCreateTimestamp()), di.getImsi(), di.getUtdid() });
      if (!StringUtils.isEmpty(s)) {
        Adler32 adler = new Adler32();
        adler.reset();
        adler.update(s.getBytes());
        return adler.getValue();
      } 
    } 
    return 0L;
  }
  
  private static DeviceInfo createInfo(Context context) {
    if (context != null) {
      synchronized (lock) {
        String s = DeviceIdStore.getInstance(context).getValue();
        if (!StringUtils.isEmpty(s)) {
          // Only one trailing newline is removed from the stored value; the rest is kept as is.
          if (s.endsWith("\n"))
            s = s.substring(0, s.length() - 1); 
          DeviceInfo deviceInfo = new DeviceInfo();
          long l = System.currentTimeMillis();
          String str1 = PhoneInfoUtils.getImei(context);
          String str2 = PhoneInfoUtils.getImsi(context);
          deviceInfo.setImei(str1);
          // The IMEI doubles as the device id, so both fields always hold the same value.
          deviceInfo.setDeviceId(str1);
          deviceInfo.setCreateTimestamp(l);
          deviceInfo.setImsi(str2);
          deviceInfo.setUtdid(s);
          // Set last, since the checksum covers every field set above.
          deviceInfo.setCheckSum(checksum(deviceInfo));
          return deviceInfo;
        } 
      } 
    } 
    return null;
  }
  
  public static synchronized DeviceInfo getDeviceInfo(Context context) {
    // A null result is not cached, so a later call with a usable context retries.
    if (cachedInfo != null)
      return cachedInfo; 
    if (context != null) {
      cachedInfo = createInfo(context);
      return cachedInfo;
    } 
    return null;
  }
}
