/*
 * Wraps a native reply carrying a single CorpWaterMarkInfo record, as a ChannelParam subtype; each
 * accessor forwards this object's native address and the object itself to sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetWaterMarkInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetWaterMarkInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetWaterMarkInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetWaterMarkInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetWaterMarkInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setWaterMarkInfo(CorpWaterMarkInfo value) {
    sessionJNI.CorpGetWaterMarkInfoReply_waterMarkInfo_set(swigCPtr, this, CorpWaterMarkInfo.getCPtr(value), value);
  }

  public CorpWaterMarkInfo getWaterMarkInfo() {
    long cPtr = sessionJNI.CorpGetWaterMarkInfoReply_waterMarkInfo_get(swigCPtr, this);
    // Returns null when the native getter yields 0; any other address gets a new wrapper that does
    // not own it, so each call makes a distinct Java object over the returned address.
    return (cPtr == 0) ? null : new CorpWaterMarkInfo(cPtr, false);
  }

  public CorpGetWaterMarkInfoReply() {
    this(sessionJNI.new_CorpGetWaterMarkInfoReply(), true);
  }

}
