/*
 * Wraps a native result for one uploaded part. It holds an error code and message, an etag, the
 * raw HTTP response text, a part status and the HttpUploadPartItem the result refers to. Each
 * accessor forwards the stored pointer and this object to sessionJNI. The item is read back as a
 * non-owning wrapper, so only this result's own delete, run explicitly or from finalize, frees the
 * native object it owns.
 */
package com.baidu.hi.elveren;

public class HttpPartResult {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public HttpPartResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpPartResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership before the native free and zeroes the pointer afterwards, so later calls,
   * including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpPartResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public int getErrorCode() {
    return sessionJNI.HttpPartResult_errorCode_get(swigCPtr, this);
  }

  public String getErrorMsg() {
    return sessionJNI.HttpPartResult_errorMsg_get(swigCPtr, this);
  }

  public String getEtag() {
    return sessionJNI.HttpPartResult_etag_get(swigCPtr, this);
  }

  public String getHttpResponse() {
    return sessionJNI.HttpPartResult_httpResponse_get(swigCPtr, this);
  }

  /**
   * A zero from the native getter maps to null; any other pointer is wrapped with ownership false.
   */
  public HttpUploadPartItem getItem() { 
    long in = sessionJNI.HttpPartResult_item_get(swigCPtr, this);
    return(in == 0)? null: new HttpUploadPartItem(in, false); 
  }

  public int getPartStatus() {
    return sessionJNI.HttpPartResult_partStatus_get(swigCPtr, this);
  }

  public void setErrorCode(int value) {
    sessionJNI.HttpPartResult_errorCode_set(swigCPtr, this, value);
  }

  public void setErrorMsg(String value) {
    sessionJNI.HttpPartResult_errorMsg_set(swigCPtr, this, value);
  }

  public void setEtag(String value) {
    sessionJNI.HttpPartResult_etag_set(swigCPtr, this, value);
  }

  public void setHttpResponse(String value) {
    sessionJNI.HttpPartResult_httpResponse_set(swigCPtr, this, value);
  }

  /**
   * getCPtr turns a null item into a zero pointer for the native setter.
   */
  public void setItem(HttpUploadPartItem value) {
    sessionJNI.HttpPartResult_item_set(swigCPtr, this, HttpUploadPartItem.getCPtr(value), value);
  }

  public void setPartStatus(int value) {
    sessionJNI.HttpPartResult_partStatus_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native result and owns it.
   */
  public HttpPartResult() {
    this(sessionJNI.new_HttpPartResult(), true);
  }

}
