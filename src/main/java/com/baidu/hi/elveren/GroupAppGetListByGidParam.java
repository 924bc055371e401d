/*
 * Stores a group id in a native request object whose stored address every sessionJNI accessor
 * uses. An object made with no arguments owns the native allocation. delete() frees the allocation
 * once if owned, zeroes the address and then runs ChannelParam.delete(); finalize() calls
 * delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetListByGidParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetListByGidParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetListByGidParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetListByGidParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetListByGidParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupAppGetListByGidParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupAppGetListByGidParam_gid_get(swigCPtr, this);
  }

  public GroupAppGetListByGidParam() {
    this(sessionJNI.new_GroupAppGetListByGidParam(), true);
  }

}
