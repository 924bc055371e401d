/*
 * Wraps a native kick-out notice record with the text fields clear_acc, from_plat, method and
 * reason and a numeric logid, all read and written in native memory on each call. delete frees the
 * record only when the wrapper owns it, which the no-argument constructor arranges. finalize calls
 * delete, so an owned record is released on collection even without an explicit call.
 */
package com.baidu.hi.elveren;

public class KickoutNotify_T {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Takes cPtr as given. Passing cMemoryOwn true makes this wrapper responsible for freeing it, so
   * the record must not be freed elsewhere.
   */
  public KickoutNotify_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_KickoutNotify_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KickoutNotify_T() {
    this(sessionJNI.new_KickoutNotify_T(), true);
  }

  public static long getCPtr(KickoutNotify_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getClear_acc() {
    return sessionJNI.KickoutNotify_T_clear_acc_get(swigCPtr, this);
  }

  public String getFrom_plat() {
    return sessionJNI.KickoutNotify_T_from_plat_get(swigCPtr, this);
  }

  public long getLogid() {
    return sessionJNI.KickoutNotify_T_logid_get(swigCPtr, this);
  }

  public String getMethod() {
    return sessionJNI.KickoutNotify_T_method_get(swigCPtr, this);
  }

  public String getReason() {
    return sessionJNI.KickoutNotify_T_reason_get(swigCPtr, this);
  }

  public void setClear_acc(String value) {
    sessionJNI.KickoutNotify_T_clear_acc_set(swigCPtr, this, value);
  }

  public void setFrom_plat(String value) {
    sessionJNI.KickoutNotify_T_from_plat_set(swigCPtr, this, value);
  }

  public void setLogid(long value) {
    sessionJNI.KickoutNotify_T_logid_set(swigCPtr, this, value);
  }

  public void setMethod(String value) {
    sessionJNI.KickoutNotify_T_method_set(swigCPtr, this, value);
  }

  public void setReason(String value) {
    sessionJNI.KickoutNotify_T_reason_set(swigCPtr, this, value);
  }

}
