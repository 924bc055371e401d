/*
 * Holds the settings of one HTTP file request in a native object, with each property read or
 * written by a get/set pair that calls sessionJNI with the held pointer. It is a standalone
 * wrapper that tracks its own ownership. HttpFileRequestParam embeds one as its info field.
 * Headers are a nested ArrayOfString exchanged by pointer.
 */
package com.baidu.hi.elveren;

public class HttpFileRequestInfo {
  private transient long swigCPtr;
  /**
   * Protected so subclasses can read or clear it; only an owning wrapper frees the native object
   * in delete.
   */
  protected transient boolean swigCMemOwn;

  public HttpFileRequestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpFileRequestInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so a direct delete and a finalizer call cannot both pass the checks and free the
   * object twice.
   */
  synchronized public void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpFileRequestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public void setBizType(int value) {
    sessionJNI.HttpFileRequestInfo_bizType_set(swigCPtr, this, value);
  }

  public int getBizType() {
    return sessionJNI.HttpFileRequestInfo_bizType_get(swigCPtr, this);
  }

  public void setTraceId(String value) {
    sessionJNI.HttpFileRequestInfo_traceId_set(swigCPtr, this, value);
  }

  public String getTraceId() {
    return sessionJNI.HttpFileRequestInfo_traceId_get(swigCPtr, this);
  }

  public void setMethod(int value) {
    sessionJNI.HttpFileRequestInfo_method_set(swigCPtr, this, value);
  }

  public int getMethod() {
    return sessionJNI.HttpFileRequestInfo_method_get(swigCPtr, this);
  }

  public void setUrl(String value) {
    sessionJNI.HttpFileRequestInfo_url_set(swigCPtr, this, value);
  }

  public String getUrl() {
    return sessionJNI.HttpFileRequestInfo_url_get(swigCPtr, this);
  }

  public void setTimeout(int value) {
    sessionJNI.HttpFileRequestInfo_timeout_set(swigCPtr, this, value);
  }

  public int getTimeout() {
    return sessionJNI.HttpFileRequestInfo_timeout_get(swigCPtr, this);
  }

  public void setHeaders(ArrayOfString value) {
    // getCPtr yields 0 for a null list, so a null argument reaches the native setter as a zero
    // pointer.
    sessionJNI.HttpFileRequestInfo_headers_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
  }

  public ArrayOfString getHeaders() {
    final long cPtr = sessionJNI.HttpFileRequestInfo_headers_get(swigCPtr, this);
    // The list wrapper is built with ownership false, so its delete never frees the native header
    // list.
    return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
  }

  public void setSliceSize(int value) {
    sessionJNI.HttpFileRequestInfo_sliceSize_set(swigCPtr, this, value);
  }

  public int getSliceSize() {
    return sessionJNI.HttpFileRequestInfo_sliceSize_get(swigCPtr, this);
  }

  public void setRetryTimes(int value) {
    sessionJNI.HttpFileRequestInfo_retryTimes_set(swigCPtr, this, value);
  }

  public int getRetryTimes() {
    return sessionJNI.HttpFileRequestInfo_retryTimes_get(swigCPtr, this);
  }

  public void setRetryInterval(int value) {
    sessionJNI.HttpFileRequestInfo_retryInterval_set(swigCPtr, this, value);
  }

  public int getRetryInterval() {
    return sessionJNI.HttpFileRequestInfo_retryInterval_get(swigCPtr, this);
  }

  public void setFilePath(String value) {
    sessionJNI.HttpFileRequestInfo_filePath_set(swigCPtr, this, value);
  }

  public String getFilePath() {
    return sessionJNI.HttpFileRequestInfo_filePath_get(swigCPtr, this);
  }

  public void setNeedProgressNotify(boolean value) {
    sessionJNI.HttpFileRequestInfo_needProgressNotify_set(swigCPtr, this, value);
  }

  public boolean getNeedProgressNotify() {
    return sessionJNI.HttpFileRequestInfo_needProgressNotify_get(swigCPtr, this);
  }

  public HttpFileRequestInfo() {
    // Allocates a new native object and takes ownership of it, so this instance frees it on delete
    // or finalization.
    this(sessionJNI.new_HttpFileRequestInfo(), true);
  }

}
