/*
 * Builds the request string for pulling configuration. The static pullConfigurationRequestString
 * passes device OS, client version and SDK version to beepJNI and returns its string, so it needs
 * no instance. Instances hold only the usual native pointer and ownership flag, and delete frees
 * them.
 */
package com.baidu.bpit.beepjni;

public class BPPullConfiguration {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public BPPullConfiguration(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BPPullConfiguration obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BPPullConfiguration(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static String pullConfigurationRequestString(String deviceOS, String clientVersion, String beepSDKVersion) {
    return beepJNI.BPPullConfiguration_pullConfigurationRequestString(deviceOS, clientVersion, beepSDKVersion);
  }

  public BPPullConfiguration() {
    this(beepJNI.new_BPPullConfiguration(), true);
  }

}
