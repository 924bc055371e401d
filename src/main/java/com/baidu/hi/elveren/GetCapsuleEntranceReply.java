/*
 * Wraps a native reply record with an int code, a ctag string and a nested CapsuleEntranceInfo,
 * all reached through sessionJNI calls on the held pointer. delete(), which finalize() also calls,
 * releases an owned record, and repeat calls do nothing at this level.
 */
package com.baidu.hi.elveren;

public class GetCapsuleEntranceReply extends ChannelParam {
  private transient long swigCPtr;

  public GetCapsuleEntranceReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetCapsuleEntranceReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetCapsuleEntranceReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CapsuleEntranceInfo getInfo() {
    // A zero pointer from the native getter yields null. Any other pointer is wrapped with
    // cMemoryOwn false, which marks the wrapper as a view of the info inside this reply, not its
    // owner.
    long cPtr = sessionJNI.GetCapsuleEntranceReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CapsuleEntranceInfo(cPtr, false);
  }

  public GetCapsuleEntranceReply() {
    this(sessionJNI.new_GetCapsuleEntranceReply(), true);
  }

  public static long getCPtr(GetCapsuleEntranceReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GetCapsuleEntranceReply_code_get(swigCPtr, this);
  }

  public String getCtag() {
    return sessionJNI.GetCapsuleEntranceReply_ctag_get(swigCPtr, this);
  }

  public void setCode(int code) {
    sessionJNI.GetCapsuleEntranceReply_code_set(swigCPtr, this, code);
  }

  public void setCtag(String ctag) {
    sessionJNI.GetCapsuleEntranceReply_ctag_set(swigCPtr, this, ctag);
  }

  public void setInfo(CapsuleEntranceInfo info) {
    // getCPtr maps a null info to pointer 0, and the Java object is passed alongside its pointer.
    sessionJNI.GetCapsuleEntranceReply_info_set(swigCPtr, this, CapsuleEntranceInfo.getCPtr(info), info);
  }

}
