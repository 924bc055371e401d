/*
 * Wraps a native reply that holds only an ArrayOfMultiOnlineInfo member, with no code field. The
 * member is read as a non-owning wrapper and set by passing its native pointer.
 */
package com.baidu.hi.elveren;

public class GetMultiOnlineInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public GetMultiOnlineInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetMultiOnlineInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing object reaches native calls as a zero pointer.
   */
  public static long getCPtr(GetMultiOnlineInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetMultiOnlineInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public ArrayOfMultiOnlineInfo getInfo() {
    long cPtr = sessionJNI.GetMultiOnlineInfoReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMultiOnlineInfo(cPtr, false);
  }

  public void setInfo(ArrayOfMultiOnlineInfo value) {
    // The Java wrapper is passed along with its pointer; null becomes a zero pointer.
    sessionJNI.GetMultiOnlineInfoReply_info_set(swigCPtr, this, ArrayOfMultiOnlineInfo.getCPtr(value), value);
  }

  public GetMultiOnlineInfoReply() {
    this(sessionJNI.new_GetMultiOnlineInfoReply(), true);
  }

}
