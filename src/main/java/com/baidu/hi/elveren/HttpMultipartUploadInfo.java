/*
 * Wraps a native upload request that describes one multipart transfer. It holds the file path,
 * URL, headers, part list, trace id, timeout, retry count and interval, and whether progress
 * notifications are wanted. Scalar and string fields pass through sessionJNI getters and setters.
 * The header and part lists are exchanged as array wrappers, which are built without ownership
 * when read back. Native memory is released only by delete or finalize on a wrapper that owns it.
 */
package com.baidu.hi.elveren;

public class HttpMultipartUploadInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public HttpMultipartUploadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpMultipartUploadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Once the pointer is zero, repeated calls do nothing; the ownership flag is cleared before the
   * native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpMultipartUploadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getFilePath() {
    return sessionJNI.HttpMultipartUploadInfo_filePath_get(swigCPtr, this);
  }

  /**
   * A zero pointer gives null. Otherwise the returned ArrayOfString does not own the headers, so
   * its delete leaves them in place.
   */
  public ArrayOfString getHeaders() { 
    long in = sessionJNI.HttpMultipartUploadInfo_headers_get(swigCPtr, this);
    return(in == 0)? null: new ArrayOfString(in, false); 
  }

  public boolean getNeedProgressNotify() {
    return sessionJNI.HttpMultipartUploadInfo_needProgressNotify_get(swigCPtr, this);
  }

  /**
   * Follows the same rule as getHeaders: null for zero, otherwise a non-owning view of the part
   * list.
   */
  public ArrayOfHttpUploadPartItem getParts() { 
    long in = sessionJNI.HttpMultipartUploadInfo_parts_get(swigCPtr, this);
    return(in == 0)? null: new ArrayOfHttpUploadPartItem(in, false); 
  }

  public int getRetryInterval() {
    return sessionJNI.HttpMultipartUploadInfo_retryInterval_get(swigCPtr, this);
  }

  public int getRetryTimes() {
    return sessionJNI.HttpMultipartUploadInfo_retryTimes_get(swigCPtr, this);
  }

  public int getTimeout() {
    return sessionJNI.HttpMultipartUploadInfo_timeout_get(swigCPtr, this);
  }

  public String getTraceId() {
    return sessionJNI.HttpMultipartUploadInfo_traceId_get(swigCPtr, this);
  }

  public String getUrl() {
    return sessionJNI.HttpMultipartUploadInfo_url_get(swigCPtr, this);
  }

  public void setFilePath(String value) {
    sessionJNI.HttpMultipartUploadInfo_filePath_set(swigCPtr, this, value);
  }

  /**
   * Passes the array by pointer together with the Java object; null becomes a zero pointer through
   * getCPtr.
   */
  public void setHeaders(ArrayOfString value) {
    sessionJNI.HttpMultipartUploadInfo_headers_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
  }

  public void setNeedProgressNotify(boolean value) {
    sessionJNI.HttpMultipartUploadInfo_needProgressNotify_set(swigCPtr, this, value);
  }

  /**
   * A null part list is sent as a zero pointer, the same as for headers.
   */
  public void setParts(ArrayOfHttpUploadPartItem value) {
    sessionJNI.HttpMultipartUploadInfo_parts_set(swigCPtr, this, ArrayOfHttpUploadPartItem.getCPtr(value), value);
  }

  public void setRetryInterval(int value) {
    sessionJNI.HttpMultipartUploadInfo_retryInterval_set(swigCPtr, this, value);
  }

  public void setRetryTimes(int value) {
    sessionJNI.HttpMultipartUploadInfo_retryTimes_set(swigCPtr, this, value);
  }

  public void setTimeout(int value) {
    sessionJNI.HttpMultipartUploadInfo_timeout_set(swigCPtr, this, value);
  }

  public void setTraceId(String value) {
    sessionJNI.HttpMultipartUploadInfo_traceId_set(swigCPtr, this, value);
  }

  public void setUrl(String value) {
    sessionJNI.HttpMultipartUploadInfo_url_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native upload description and owns it.
   */
  public HttpMultipartUploadInfo() {
    this(sessionJNI.new_HttpMultipartUploadInfo(), true);
  }

}
