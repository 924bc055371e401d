/*
 * Wraps the native parameter for an HTTP file request, which carries one nested
 * HttpFileRequestInfo. It extends ChannelParam, so the base class holds the upcast pointer while
 * this class keeps the raw one.
 */
package com.baidu.hi.elveren;

public class HttpFileRequestParam extends ChannelParam {
  private transient long swigCPtr;

  public HttpFileRequestParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpFileRequestParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpFileRequestParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpFileRequestParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setInfo(HttpFileRequestInfo value) {
    sessionJNI.HttpFileRequestParam_info_set(swigCPtr, this, HttpFileRequestInfo.getCPtr(value), value);
  }

  public HttpFileRequestInfo getInfo() {
    final long cPtr = sessionJNI.HttpFileRequestParam_info_get(swigCPtr, this);
    // The info returned is non-owning, so its delete never frees this parameter's native info. A
    // zero pointer from native becomes null.
    return (cPtr == 0) ? null : new HttpFileRequestInfo(cPtr, false);
  }

  public HttpFileRequestParam() {
    this(sessionJNI.new_HttpFileRequestParam(), true);
  }

}
