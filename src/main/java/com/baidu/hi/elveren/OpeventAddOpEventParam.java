/*
 * Wraps a native request, as a ChannelParam subtype, whose only field is an OpeventAddOpEventInfo.
 * That field is set by address and read back through a wrapper that does not own it.
 */
package com.baidu.hi.elveren;

public class OpeventAddOpEventParam extends ChannelParam {
  private transient long swigCPtr;

  public OpeventAddOpEventParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.OpeventAddOpEventParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventAddOpEventParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventAddOpEventParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Passes both the info's address (zero for null) and the wrapper itself to sessionJNI.
   */
  public void setInfo(OpeventAddOpEventInfo value) {
    sessionJNI.OpeventAddOpEventParam_info_set(swigCPtr, this, OpeventAddOpEventInfo.getCPtr(value), value);
  }

  public OpeventAddOpEventInfo getInfo() {
    long cPtr = sessionJNI.OpeventAddOpEventParam_info_get(swigCPtr, this);
    // The returned wrapper never frees the native info, even when it is deleted or finalized.
    return (cPtr == 0) ? null : new OpeventAddOpEventInfo(cPtr, false);
  }

  public OpeventAddOpEventParam() {
    this(sessionJNI.new_OpeventAddOpEventParam(), true);
  }

}
