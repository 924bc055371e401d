/*
 * Wraps a native user-info object. Its string fields and its list of records are read and written
 * through beepJNI with the stored pointer. The whole object can also be filled by parseJson,
 * cleared by reset, or written into a native string by serializeToString. getRecords hands back a
 * vector wrapper that does not own its native object, so dropping that wrapper never frees the
 * records. The constructors either create an empty object or build one from a user id, a gesture,
 * a record blob and an optional device id. In every case the new wrapper owns the native object.
 */
package com.baidu.bpit.beepjni;

public class BIBPUserInfo {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public BIBPUserInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BIBPUserInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BIBPUserInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUserId(String value) {
    beepJNI.BIBPUserInfo_userId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return beepJNI.BIBPUserInfo_userId_get(swigCPtr, this);
  }

  public void setGesture(String value) {
    beepJNI.BIBPUserInfo_gesture_set(swigCPtr, this, value);
  }

  public String getGesture() {
    return beepJNI.BIBPUserInfo_gesture_get(swigCPtr, this);
  }

  public void setRecords(BIBPPrivateRecordVector value) {
    // Passes the vector as pointer plus wrapper; a null vector becomes pointer 0.
    beepJNI.BIBPUserInfo_records_set(swigCPtr, this, BIBPPrivateRecordVector.getCPtr(value), value);
  }

  public BIBPPrivateRecordVector getRecords() {
    long cPtr = beepJNI.BIBPUserInfo_records_get(swigCPtr, this);
    // A zero pointer maps to null. Otherwise the wrapper is created with ownership false, so
    // deleting it only zeroes its own pointer.
    return (cPtr == 0) ? null : new BIBPPrivateRecordVector(cPtr, false);
  }

  public void setDeviceID(String value) {
    beepJNI.BIBPUserInfo_deviceID_set(swigCPtr, this, value);
  }

  public String getDeviceID() {
    return beepJNI.BIBPUserInfo_deviceID_get(swigCPtr, this);
  }

  public void setOriginalUrl(String value) {
    beepJNI.BIBPUserInfo_originalUrl_set(swigCPtr, this, value);
  }

  public String getOriginalUrl() {
    return beepJNI.BIBPUserInfo_originalUrl_get(swigCPtr, this);
  }

  public void setFacetID(String value) {
    beepJNI.BIBPUserInfo_facetID_set(swigCPtr, this, value);
  }

  public String getFacetID() {
    return beepJNI.BIBPUserInfo_facetID_get(swigCPtr, this);
  }

  public void setEncryptedUrl(String value) {
    beepJNI.BIBPUserInfo_encryptedUrl_set(swigCPtr, this, value);
  }

  public String getEncryptedUrl() {
    return beepJNI.BIBPUserInfo_encryptedUrl_get(swigCPtr, this);
  }

  public void setEncUrlSalt(String value) {
    beepJNI.BIBPUserInfo_encUrlSalt_set(swigCPtr, this, value);
  }

  public String getEncUrlSalt() {
    return beepJNI.BIBPUserInfo_encUrlSalt_get(swigCPtr, this);
  }

  /**
   * The result is written into the native string behind out; nothing comes back as a Java value.
   */
  public void serializeToString(SWIGTYPE_p_std__string out) {
    beepJNI.BIBPUserInfo_serializeToString(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(out));
  }

  public void reset() {
    beepJNI.BIBPUserInfo_reset(swigCPtr, this);
  }

  /**
   * Returns the native result for op as a boolean, so callers can tell whether the parse was
   * accepted.
   */
  public boolean parseJson(String op) {
    return beepJNI.BIBPUserInfo_parseJson(swigCPtr, this, op);
  }

  /**
   * Returns whatever string the native side builds for this object; nothing is cached in Java.
   */
  public String getUserInfoKeys() {
    return beepJNI.BIBPUserInfo_getUserInfoKeys(swigCPtr, this);
  }

  public void setTlsData(String value) {
    beepJNI.BIBPUserInfo_tlsData_set(swigCPtr, this, value);
  }

  public String getTlsData() {
    return beepJNI.BIBPUserInfo_tlsData_get(swigCPtr, this);
  }

  public BIBPUserInfo() {
    this(beepJNI.new_BIBPUserInfo__SWIG_0(), true);
  }

  public BIBPUserInfo(String userId, String gesture, String recordblob, String deviceID) {
    // All four strings go to the native constructor in this order, and the result is owned by this
    // wrapper.
    this(beepJNI.new_BIBPUserInfo__SWIG_1(userId, gesture, recordblob, deviceID), true);
  }

  public BIBPUserInfo(String userId, String gesture, String recordblob) {
    // Same as the four-argument form but without deviceID; the new object is owned by this
    // wrapper.
    this(beepJNI.new_BIBPUserInfo__SWIG_2(userId, gesture, recordblob), true);
  }

}
