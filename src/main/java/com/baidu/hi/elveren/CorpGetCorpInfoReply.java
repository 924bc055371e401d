/*
 * Java handle over a native reply record holding only a CorpInfo record, with no code field. It
 * follows the same own, free once, then super.delete pattern as the other ChannelParam subclasses.
 */
package com.baidu.hi.elveren;

public class CorpGetCorpInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetCorpInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetCorpInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetCorpInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetCorpInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(CorpInfo value) {
    // CorpInfo.getCPtr turns a null argument into pointer 0.
    sessionJNI.CorpGetCorpInfoReply_info_set(swigCPtr, this, CorpInfo.getCPtr(value), value);
  }

  public CorpInfo getInfo() {
    long cPtr = sessionJNI.CorpGetCorpInfoReply_info_get(swigCPtr, this);
    // The returned CorpInfo has ownership false.
    return (cPtr == 0) ? null : new CorpInfo(cPtr, false);
  }

  public CorpGetCorpInfoReply() {
    this(sessionJNI.new_CorpGetCorpInfoReply(), true);
  }

}
