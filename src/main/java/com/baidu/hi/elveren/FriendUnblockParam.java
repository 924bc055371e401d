/*
 * Wraps a native parameter holding an array of longs named imids, set from and returned as an
 * ArrayOfLong wrapper.
 */
package com.baidu.hi.elveren;

public class FriendUnblockParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendUnblockParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendUnblockParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendUnblockParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendUnblockParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImids(ArrayOfLong value) {
    sessionJNI.FriendUnblockParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getImids() {
    long cPtr = sessionJNI.FriendUnblockParam_imids_get(swigCPtr, this);
    // A zero pointer from the native side yields null; otherwise the wrapper is built with
    // ownership false, so it is not marked as owner of the array.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public FriendUnblockParam() {
    this(sessionJNI.new_FriendUnblockParam(), true);
  }

}
