/*
 * Plain holder for the device identifiers, their creation time and a checksum. It computes nothing
 * itself: checkSum and createTimestamp stay 0, and every string field stays null, until a caller
 * sets them. Keeping the checksum consistent with the other fields is left to whoever fills the
 * object.
 */
package com.ta.utdid2.device;

/**
 * The device's identifiers as DeviceIdProvider gathers them, with a checksum over them.
 */
public class DeviceInfo {
  private String imei;
  private String imsi;
  private String deviceId;
  private String utdid;
  private long createTimestamp;
  private long checkSum;

  public String getImei() {
    return imei;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public String getImsi() {
    return imsi;
  }

  public void setImsi(String imsi) {
    this.imsi = imsi;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getUtdid() {
    return utdid;
  }

  public void setUtdid(String utdid) {
    this.utdid = utdid;
  }

  public long getCreateTimestamp() {
    return createTimestamp;
  }

  public void setCreateTimestamp(long createTimestamp) {
    this.createTimestamp = createTimestamp;
  }

  public long getCheckSum() {
    return checkSum;
  }

  public void setCheckSum(long checkSum) {
    this.checkSum = checkSum;
  }
}
