/*
 * Wraps a native record of one HTTP file transfer's status behind Java getters and setters. Each
 * accessor passes the stored native pointer and this object to a static sessionJNI call, so every
 * value lives on the native side and nothing is cached in Java. The native object is freed by
 * delete, called explicitly or from finalize, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class HttpFileStatusInfo {
  /**
   * Address of the native object; it is zero after delete has run, or when a zero pointer was
   * passed to the constructor.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object. HttpGetFileRecordReply.getInfo builds its
   * wrappers with false.
   */
  protected transient boolean swigCMemOwn;

  public HttpFileStatusInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns zero for null, so a null argument reaches native setters as a zero pointer.
   */
  public static long getCPtr(HttpFileStatusInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Repeated calls do nothing: the ownership flag is cleared before the native free and the
   * pointer is zeroed afterwards, so a second call, or finalize after an explicit delete, frees
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpFileStatusInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Frees owned native memory when the garbage collector finalizes the wrapper and callers never
   * called delete.
   */
  public void finalize() {
    delete();
  }

  public int getBizType() {
    return sessionJNI.HttpFileStatusInfo_bizType_get(swigCPtr, this);
  }

  public String getDstPath() {
    return sessionJNI.HttpFileStatusInfo_dstPath_get(swigCPtr, this);
  }

  public String getPath() {
    return sessionJNI.HttpFileStatusInfo_path_get(swigCPtr, this);
  }

  public long getTotalSize() {
    return sessionJNI.HttpFileStatusInfo_totalSize_get(swigCPtr, this);
  }

  public String getTraceId() {
    return sessionJNI.HttpFileStatusInfo_traceId_get(swigCPtr, this);
  }

  public long getTransSize() {
    return sessionJNI.HttpFileStatusInfo_transSize_get(swigCPtr, this);
  }

  public int getTransStatus() {
    return sessionJNI.HttpFileStatusInfo_transStatus_get(swigCPtr, this);
  }

  public long getTransTimestamp() {
    return sessionJNI.HttpFileStatusInfo_transTimestamp_get(swigCPtr, this);
  }

  public int getTransType() {
    return sessionJNI.HttpFileStatusInfo_transType_get(swigCPtr, this);
  }

  public String getUrl() {
    return sessionJNI.HttpFileStatusInfo_url_get(swigCPtr, this);
  }

  public void setBizType(int value) {
    sessionJNI.HttpFileStatusInfo_bizType_set(swigCPtr, this, value);
  }

  public void setDstPath(String value) {
    sessionJNI.HttpFileStatusInfo_dstPath_set(swigCPtr, this, value);
  }

  public void setPath(String value) {
    sessionJNI.HttpFileStatusInfo_path_set(swigCPtr, this, value);
  }

  public void setTotalSize(long value) {
    sessionJNI.HttpFileStatusInfo_totalSize_set(swigCPtr, this, value);
  }

  public void setTraceId(String value) {
    sessionJNI.HttpFileStatusInfo_traceId_set(swigCPtr, this, value);
  }

  public void setTransSize(long value) {
    sessionJNI.HttpFileStatusInfo_transSize_set(swigCPtr, this, value);
  }

  public void setTransStatus(int value) {
    sessionJNI.HttpFileStatusInfo_transStatus_set(swigCPtr, this, value);
  }

  public void setTransTimestamp(long value) {
    sessionJNI.HttpFileStatusInfo_transTimestamp_set(swigCPtr, this, value);
  }

  public void setTransType(int value) {
    sessionJNI.HttpFileStatusInfo_transType_set(swigCPtr, this, value);
  }

  public void setUrl(String value) {
    sessionJNI.HttpFileStatusInfo_url_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native object and takes ownership, so delete or finalize will free it.
   */
  public HttpFileStatusInfo() {
    this(sessionJNI.new_HttpFileStatusInfo(), true);
  }

}
