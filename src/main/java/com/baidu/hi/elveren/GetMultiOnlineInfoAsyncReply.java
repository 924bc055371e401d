/*
 * Wraps a native reply that pairs an int code with an ArrayOfMultiOnlineInfo member, both reached
 * through sessionJNI calls on the stored pointer. Reading the array yields a wrapper over the
 * native member rather than an owned array, and null when its pointer is zero. delete() frees this
 * reply only if it was created as owner.
 */
package com.baidu.hi.elveren;

public class GetMultiOnlineInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GetMultiOnlineInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetMultiOnlineInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetMultiOnlineInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Once swigCPtr is 0, the native free is skipped on every later call, including the one from
   * finalize.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetMultiOnlineInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GetMultiOnlineInfoAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfMultiOnlineInfo getInfo() {
    long cPtr = sessionJNI.GetMultiOnlineInfoAsyncReply_info_get(swigCPtr, this);
    // Ownership false means the returned array wrapper is not marked to free the member.
    return (cPtr == 0) ? null : new ArrayOfMultiOnlineInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GetMultiOnlineInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(ArrayOfMultiOnlineInfo value) {
    sessionJNI.GetMultiOnlineInfoAsyncReply_info_set(swigCPtr, this, ArrayOfMultiOnlineInfo.getCPtr(value), value);
  }

  public GetMultiOnlineInfoAsyncReply() {
    this(sessionJNI.new_GetMultiOnlineInfoAsyncReply(), true);
  }

}
