/*
 * Java handle over a native member-add parameter with a long gid and an ArrayOfLong members list,
 * both accessed through sessionJNI. It extends ChannelParam, whose constructor receives the upcast
 * pointer and the ownership flag.
 */
package com.baidu.hi.elveren;

public class GroupAddMemberParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAddMemberParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAddMemberParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAddMemberParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAddMemberParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupAddMemberParam_gid_get(swigCPtr, this);
  }

  public ArrayOfLong getMembers() {
    long cPtr = sessionJNI.GroupAddMemberParam_members_get(swigCPtr, this);
    // A zero native pointer yields null. Otherwise the wrapper is built with ownership false, so
    // deleting the returned array never frees its native memory.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setGid(long value) {
    sessionJNI.GroupAddMemberParam_gid_set(swigCPtr, this, value);
  }

  public void setMembers(ArrayOfLong value) {
    // getCPtr maps a null value to pointer 0, and the Java object is passed along with the
    // pointer.
    sessionJNI.GroupAddMemberParam_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public GroupAddMemberParam() {
    this(sessionJNI.new_GroupAddMemberParam(), true);
  }

}
