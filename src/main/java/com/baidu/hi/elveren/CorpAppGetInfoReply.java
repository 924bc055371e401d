/*
 * Wraps a reply that holds one CorpAppInfo, reached through sessionJNI by the handle swigCPtr and
 * released once by delete or finalize.
 */
package com.baidu.hi.elveren;

public class CorpAppGetInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppGetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppGetInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppGetInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public CorpAppInfo getInfo() {
    long cPtr = sessionJNI.CorpAppGetInfoReply_info_get(swigCPtr, this);
    // With ownership false, deleting the returned CorpAppInfo only zeroes its handle and leaves
    // this reply's data in place; a zero handle yields null.
    return (cPtr == 0) ? null : new CorpAppInfo(cPtr, false);
  }

  public void setInfo(CorpAppInfo info) {
    // Both the info's handle and the info object itself are passed to sessionJNI.
    sessionJNI.CorpAppGetInfoReply_info_set(swigCPtr, this, CorpAppInfo.getCPtr(info), info);
  }

  public CorpAppGetInfoReply() {
    this(sessionJNI.new_CorpAppGetInfoReply(), true);
  }

}
