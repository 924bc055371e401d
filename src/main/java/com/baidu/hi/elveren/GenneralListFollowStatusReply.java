/*
 * Wraps a native follow-status reply whose only field, the boolean isFollow, is read and set
 * through sessionJNI with swigCPtr.
 */
package com.baidu.hi.elveren;

public class GenneralListFollowStatusReply extends ChannelParam {
  private transient long swigCPtr;

  public GenneralListFollowStatusReply(long cPtr, boolean cMemoryOwn) {
    // ChannelParam gets the upcast address and the ownership flag; this class keeps the derived
    // address.
    super(sessionJNI.GenneralListFollowStatusReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GenneralListFollowStatusReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GenneralListFollowStatusReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Reached on every call, whether or not this class freed anything.
    super.delete();
  }

  public void setIsFollow(boolean value) {
    sessionJNI.GenneralListFollowStatusReply_isFollow_set(swigCPtr, this, value);
  }

  public boolean getIsFollow() {
    return sessionJNI.GenneralListFollowStatusReply_isFollow_get(swigCPtr, this);
  }

  public GenneralListFollowStatusReply() {
    this(sessionJNI.new_GenneralListFollowStatusReply(), true);
  }

}
