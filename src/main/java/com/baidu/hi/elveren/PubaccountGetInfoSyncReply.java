/*
 * Wraps a native reply holding one PubaccountInfo, exposed through a getter that returns a
 * non-owning view and a setter that passes the info's native address.
 */
package com.baidu.hi.elveren;

public class PubaccountGetInfoSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetInfoSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetInfoSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetInfoSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public PubaccountInfo getInfo() {
    long cPtr = sessionJNI.PubaccountGetInfoSyncReply_info_get(swigCPtr, this);
    // Address 0 maps to null; the view is built with ownership false, so calling delete() on it
    // frees nothing.
    return (cPtr == 0) ? null : new PubaccountInfo(cPtr, false);
  }

  public void setInfo(PubaccountInfo value) {
    // getCPtr turns a null argument into address 0, and the value itself is passed alongside.
    sessionJNI.PubaccountGetInfoSyncReply_info_set(swigCPtr, this, PubaccountInfo.getCPtr(value), value);
  }

  public PubaccountGetInfoSyncReply() {
    this(sessionJNI.new_PubaccountGetInfoSyncReply(), true);
  }

}
