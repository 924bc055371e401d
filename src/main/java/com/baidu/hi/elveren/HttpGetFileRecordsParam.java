/*
 * Wraps a native request parameter with two integer fields, bizType and transType, that is passed
 * around as a ChannelParam. Its constructor gives the parent an upcast pointer and keeps the
 * original for its own accessors.
 */
package com.baidu.hi.elveren;

public class HttpGetFileRecordsParam extends ChannelParam {
  private transient long swigCPtr;

  public HttpGetFileRecordsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpGetFileRecordsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpGetFileRecordsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the inherited ownership flag before the native free, so the parent's delete, called
   * last, finds nothing left to own.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpGetFileRecordsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getBizType() {
    return sessionJNI.HttpGetFileRecordsParam_bizType_get(swigCPtr, this);
  }

  public int getTransType() {
    return sessionJNI.HttpGetFileRecordsParam_transType_get(swigCPtr, this);
  }

  public void setBizType(int value) {
    sessionJNI.HttpGetFileRecordsParam_bizType_set(swigCPtr, this, value);
  }

  public void setTransType(int value) {
    sessionJNI.HttpGetFileRecordsParam_transType_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native request and owns it.
   */
  public HttpGetFileRecordsParam() {
    this(sessionJNI.new_HttpGetFileRecordsParam(), true);
  }

}
