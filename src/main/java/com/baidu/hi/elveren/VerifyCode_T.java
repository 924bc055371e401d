/*
 * Java handle for a native verify-code object. Its four string fields (code, period, time, url)
 * are read and written through sessionJNI using the stored address. The native object is freed
 * only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

/**
 * Wrapper for a native verify code: the code typed in, its period, time and image url.
 */
public class VerifyCode_T {
  private transient long swigCPtr;
  /**
   * True when this wrapper owns the native object, as the no-argument constructor makes it;
   * delete() clears it.
   */
  protected transient boolean swigCMemOwn;

  public VerifyCode_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper gives address 0.
   */
  public static long getCPtr(VerifyCode_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * After the first call the address is 0, so later calls, including the one from finalize(), do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_VerifyCode_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VerifyCode_T() {
    this(sessionJNI.new_VerifyCode_T(), true);
  }

  public void setV_code(String value) {
    sessionJNI.VerifyCode_T_v_code_set(swigCPtr, this, value);
  }

  public String getV_code() {
    return sessionJNI.VerifyCode_T_v_code_get(swigCPtr, this);
  }

  public void setV_period(String value) {
    sessionJNI.VerifyCode_T_v_period_set(swigCPtr, this, value);
  }

  public String getV_period() {
    return sessionJNI.VerifyCode_T_v_period_get(swigCPtr, this);
  }

  public void setV_time(String value) {
    sessionJNI.VerifyCode_T_v_time_set(swigCPtr, this, value);
  }

  public String getV_time() {
    return sessionJNI.VerifyCode_T_v_time_get(swigCPtr, this);
  }

  public void setV_url(String value) {
    sessionJNI.VerifyCode_T_v_url_set(swigCPtr, this, value);
  }

  public String getV_url() {
    return sessionJNI.VerifyCode_T_v_url_get(swigCPtr, this);
  }

}
