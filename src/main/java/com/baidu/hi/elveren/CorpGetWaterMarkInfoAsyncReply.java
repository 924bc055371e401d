/*
 * Wraps a native reply carrying a result code and a CorpWaterMarkInfo record, as a ChannelParam
 * subtype. The code is read and written directly through sessionJNI, while the record travels by
 * address and the getter hands back a CorpWaterMarkInfo that does not own it, so the returned
 * object never frees it.
 */
package com.baidu.hi.elveren;

public class CorpGetWaterMarkInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetWaterMarkInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetWaterMarkInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetWaterMarkInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both pass the ownership check and
   * free the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetWaterMarkInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.CorpGetWaterMarkInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.CorpGetWaterMarkInfoAsyncReply_code_get(swigCPtr, this);
  }

  public void setWaterMarkInfo(CorpWaterMarkInfo value) {
    sessionJNI.CorpGetWaterMarkInfoAsyncReply_waterMarkInfo_set(swigCPtr, this, CorpWaterMarkInfo.getCPtr(value), value);
  }

  public CorpWaterMarkInfo getWaterMarkInfo() {
    long cPtr = sessionJNI.CorpGetWaterMarkInfoAsyncReply_waterMarkInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CorpWaterMarkInfo(cPtr, false);
  }

  public CorpGetWaterMarkInfoAsyncReply() {
    this(sessionJNI.new_CorpGetWaterMarkInfoAsyncReply(), true);
  }

}
