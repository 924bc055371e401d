/*
 * Wraps a native reply carrying an int code and a PubaccountInfo, both read and written through
 * sessionJNI; the parent constructor receives the upcast base address while this class keeps its
 * own.
 */
package com.baidu.hi.elveren;

public class PubaccountGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PubaccountGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public PubaccountInfo getInfo() {
    // A native address of 0 yields null; otherwise the wrapper is built with ownership false, so
    // deleting it never frees the struct held by this reply.
    long cPtr = sessionJNI.PubaccountGetInfoAsyncReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PubaccountInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.PubaccountGetInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(PubaccountInfo value) {
    // A null value is passed as address 0.
    sessionJNI.PubaccountGetInfoAsyncReply_info_set(swigCPtr, this, PubaccountInfo.getCPtr(value), value);
  }

  public PubaccountGetInfoAsyncReply() {
    this(sessionJNI.new_PubaccountGetInfoAsyncReply(), true);
  }

}
