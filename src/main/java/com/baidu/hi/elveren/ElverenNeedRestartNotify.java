/*
 * Wraps a native restart-needed notification holding a reason, an error code and a database path,
 * each read or written through sessionJNI with the held pointer. The no-argument constructor owns
 * the new native object, and delete frees it only while owned before calling ChannelParam's
 * delete.
 */
package com.baidu.hi.elveren;

public class ElverenNeedRestartNotify extends ChannelParam {
  private transient long swigCPtr;

  public ElverenNeedRestartNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ElverenNeedRestartNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ElverenNeedRestartNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    // A zero pointer means the object was already deleted or never set, so repeated delete or
    // finalize calls skip the free.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ElverenNeedRestartNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setReason(int value) {
    sessionJNI.ElverenNeedRestartNotify_reason_set(swigCPtr, this, value);
  }

  public int getReason() {
    return sessionJNI.ElverenNeedRestartNotify_reason_get(swigCPtr, this);
  }

  public void setErrorCode(int value) {
    sessionJNI.ElverenNeedRestartNotify_errorCode_set(swigCPtr, this, value);
  }

  public int getErrorCode() {
    return sessionJNI.ElverenNeedRestartNotify_errorCode_get(swigCPtr, this);
  }

  public void setDbPath(String value) {
    sessionJNI.ElverenNeedRestartNotify_dbPath_set(swigCPtr, this, value);
  }

  public String getDbPath() {
    return sessionJNI.ElverenNeedRestartNotify_dbPath_get(swigCPtr, this);
  }

  public ElverenNeedRestartNotify() {
    this(sessionJNI.new_ElverenNeedRestartNotify(), true);
  }

}
