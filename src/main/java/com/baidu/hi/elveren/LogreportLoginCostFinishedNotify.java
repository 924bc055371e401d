/*
 * Wraps a notification carrying a String info and a long logid, extending ChannelParam through an
 * upcast handle while its own accessors use swigCPtr.
 */
package com.baidu.hi.elveren;

public class LogreportLoginCostFinishedNotify extends ChannelParam {
  private transient long swigCPtr;

  public LogreportLoginCostFinishedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.LogreportLoginCostFinishedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogreportLoginCostFinishedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership and releases this type's record before super.delete(), so the subclass handle
   * is already zero when ChannelParam does its own cleanup.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LogreportLoginCostFinishedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setInfo(String value) {
    sessionJNI.LogreportLoginCostFinishedNotify_info_set(swigCPtr, this, value);
  }

  public String getInfo() {
    return sessionJNI.LogreportLoginCostFinishedNotify_info_get(swigCPtr, this);
  }

  /**
   * Logid and info are set by separate calls; nothing in this class pairs or checks them.
   */
  public void setLogid(long value) {
    sessionJNI.LogreportLoginCostFinishedNotify_logid_set(swigCPtr, this, value);
  }

  public long getLogid() {
    return sessionJNI.LogreportLoginCostFinishedNotify_logid_get(swigCPtr, this);
  }

  public LogreportLoginCostFinishedNotify() {
    this(sessionJNI.new_LogreportLoginCostFinishedNotify(), true);
  }

}
