/*
 * Holds one login stage's figures, a String param, an int code and start and end longs, in a
 * record behind swigCPtr, with every accessor forwarding to sessionJNI.
 */
package com.baidu.hi.elveren;

public class LoginStageStatistics {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public LoginStageStatistics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LoginStageStatistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases only an owned record and zeroes the handle, so a second call or a later finalize()
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LoginStageStatistics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setParam(String value) {
    sessionJNI.LoginStageStatistics_param_set(swigCPtr, this, value);
  }

  public String getParam() {
    return sessionJNI.LoginStageStatistics_param_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.LoginStageStatistics_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.LoginStageStatistics_code_get(swigCPtr, this);
  }

  /**
   * Start and end are set separately and nothing here keeps end at or after start; any elapsed
   * time is for the caller to compute from the two values.
   */
  public void setStart(long value) {
    sessionJNI.LoginStageStatistics_start_set(swigCPtr, this, value);
  }

  public long getStart() {
    return sessionJNI.LoginStageStatistics_start_get(swigCPtr, this);
  }

  public void setEnd(long value) {
    sessionJNI.LoginStageStatistics_end_set(swigCPtr, this, value);
  }

  public long getEnd() {
    return sessionJNI.LoginStageStatistics_end_get(swigCPtr, this);
  }

  public LoginStageStatistics() {
    this(sessionJNI.new_LoginStageStatistics(), true);
  }

}
