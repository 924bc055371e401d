/*
 * Wraps a native parameter object, as a ChannelParam, whose one field is a GroupCreateInfo reached
 * through sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupCreateParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupCreateParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupCreateParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupCreateParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupCreateParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public GroupCreateInfo getInfo() {
    long cPtr = sessionJNI.GroupCreateParam_info_get(swigCPtr, this);
    // Each call builds a new GroupCreateInfo with ownership false, so its delete() only zeroes its
    // own pointer and leaves the field to this object.
    return (cPtr == 0) ? null : new GroupCreateInfo(cPtr, false);
  }

  public void setInfo(GroupCreateInfo value) {
    // GroupCreateInfo.getCPtr gives 0 for a null argument.
    sessionJNI.GroupCreateParam_info_set(swigCPtr, this, GroupCreateInfo.getCPtr(value), value);
  }

  public GroupCreateParam() {
    this(sessionJNI.new_GroupCreateParam(), true);
  }

}
