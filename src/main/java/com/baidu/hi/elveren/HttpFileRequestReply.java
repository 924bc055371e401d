/*
 * Wraps the native reply to an HTTP file request, exposing an integer code and a trace id through
 * sessionJNI with the held pointer.
 */
package com.baidu.hi.elveren;

public class HttpFileRequestReply extends ChannelParam {
  private transient long swigCPtr;

  public HttpFileRequestReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpFileRequestReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpFileRequestReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    // Ownership is checked and cleared inside the pointer check, so a wrapper made with cMemoryOwn
    // false only zeroes its pointer.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpFileRequestReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    // Finalization routes through delete, so an owned reply the caller never deletes is still
    // freed when it is collected.
    delete();
  }

  public void setCode(int value) {
    sessionJNI.HttpFileRequestReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.HttpFileRequestReply_code_get(swigCPtr, this);
  }

  public void setTraceId(String value) {
    sessionJNI.HttpFileRequestReply_traceId_set(swigCPtr, this, value);
  }

  public String getTraceId() {
    return sessionJNI.HttpFileRequestReply_traceId_get(swigCPtr, this);
  }

  public HttpFileRequestReply() {
    this(sessionJNI.new_HttpFileRequestReply(), true);
  }

}
