/*
 * Wraps one native record reached through a JNI pointer. Every getter and setter passes the stored
 * pointer and this wrapper to a beepJNI call, so the field values live on the native side and not
 * in Java fields. The no-argument constructor asks beepJNI for a new native object and owns it.
 * The two-argument constructor wraps an existing pointer with an ownership flag the caller
 * chooses. delete, called directly or from finalize, frees the native object only when this
 * wrapper owns it, and then zeroes the pointer.
 */
package com.baidu.bpit.beepjni;

public class BIBPPrivateRecord {
  /**
   * Address of the native object; 0 means nothing is attached, either from the start or after
   * delete.
   */
  private transient long swigCPtr;
  /**
   * When true, delete must free the native object; when false, something else owns it, as with the
   * views that BIBPPrivateRecordVector.get hands out.
   */
  public transient boolean swigCMemOwn;

  public BIBPPrivateRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps null to 0 so callers can pass a missing record to beepJNI as a zero pointer without their
   * own null check.
   */
  public static long getCPtr(BIBPPrivateRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so the finalizer and an explicit caller cannot both pass the nonzero check and
   * free the same object. The flag is cleared before the native free. The pointer is zeroed
   * whether or not this wrapper owned it, so a second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BIBPPrivateRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKeyId(String value) {
    beepJNI.BIBPPrivateRecord_keyId_set(swigCPtr, this, value);
  }

  public String getKeyId() {
    return beepJNI.BIBPPrivateRecord_keyId_get(swigCPtr, this);
  }

  public void setAppid(String value) {
    beepJNI.BIBPPrivateRecord_appid_set(swigCPtr, this, value);
  }

  public String getAppid() {
    return beepJNI.BIBPPrivateRecord_appid_get(swigCPtr, this);
  }

  public void setFacetID(String value) {
    beepJNI.BIBPPrivateRecord_facetID_set(swigCPtr, this, value);
  }

  public String getFacetID() {
    return beepJNI.BIBPPrivateRecord_facetID_get(swigCPtr, this);
  }

  public void setAAID(String value) {
    beepJNI.BIBPPrivateRecord_AAID_set(swigCPtr, this, value);
  }

  public String getAAID() {
    return beepJNI.BIBPPrivateRecord_AAID_get(swigCPtr, this);
  }

  public void setAATouchID(String value) {
    beepJNI.BIBPPrivateRecord_AATouchID_set(swigCPtr, this, value);
  }

  public String getAATouchID() {
    return beepJNI.BIBPPrivateRecord_AATouchID_get(swigCPtr, this);
  }

  public void setEncPrivateKeyString(String value) {
    beepJNI.BIBPPrivateRecord_encPrivateKeyString_set(swigCPtr, this, value);
  }

  public String getEncPrivateKeyString() {
    return beepJNI.BIBPPrivateRecord_encPrivateKeyString_get(swigCPtr, this);
  }

  public void setSalt(String value) {
    beepJNI.BIBPPrivateRecord_salt_set(swigCPtr, this, value);
  }

  public String getSalt() {
    return beepJNI.BIBPPrivateRecord_salt_get(swigCPtr, this);
  }

  public void setSignCount(int value) {
    beepJNI.BIBPPrivateRecord_signCount_set(swigCPtr, this, value);
  }

  public int getSignCount() {
    return beepJNI.BIBPPrivateRecord_signCount_get(swigCPtr, this);
  }

  public void setRegCount(int value) {
    beepJNI.BIBPPrivateRecord_regCount_set(swigCPtr, this, value);
  }

  public int getRegCount() {
    return beepJNI.BIBPPrivateRecord_regCount_get(swigCPtr, this);
  }

  /**
   * Creates a fresh native record and marks it owned, so delete or finalization releases it.
   */
  public BIBPPrivateRecord() {
    this(beepJNI.new_BIBPPrivateRecord(), true);
  }

}
