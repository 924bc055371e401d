/*
 * Wraps a ChannelParam-derived native parameter that carries one GroupJoinInfo. setInfo passes the
 * info's address (0 for null), and getInfo returns a borrowed wrapper or null.
 */
package com.baidu.hi.elveren;

public class GroupJoinParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupJoinParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupJoinParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupJoinParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases this level only when owned, but always calls super.delete(), so the parent's address
   * handling runs even for borrowed wrappers.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupJoinParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setInfo(GroupJoinInfo value) {
    sessionJNI.GroupJoinParam_info_set(swigCPtr, this, GroupJoinInfo.getCPtr(value), value);
  }

  public GroupJoinInfo getInfo() {
    long cPtr = sessionJNI.GroupJoinParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupJoinInfo(cPtr, false);
  }

  public GroupJoinParam() {
    this(sessionJNI.new_GroupJoinParam(), true);
  }

}
