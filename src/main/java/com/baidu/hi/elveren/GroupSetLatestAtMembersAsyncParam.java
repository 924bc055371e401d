/*
 * Wraps a ChannelParam subtype holding a group id and a list of long values, the list exchanged as
 * an ArrayOfLong handle. The derived handle lives in this class's private field and the upcast
 * handle in the base class, and delete() releases the derived record before passing on to
 * super.delete().
 */
package com.baidu.hi.elveren;

public class GroupSetLatestAtMembersAsyncParam extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupSetLatestAtMembersAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetLatestAtMembersAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSetLatestAtMembersAsyncParam obj) {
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
        sessionJNI.delete_GroupSetLatestAtMembersAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setGid(long value) {
    sessionJNI.GroupSetLatestAtMembersAsyncParam_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupSetLatestAtMembersAsyncParam_gid_get(swigCPtr, this);
  }
  
  public void setMembers(ArrayOfLong value) {
    sessionJNI.GroupSetLatestAtMembersAsyncParam_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }
  
  /**
   * A 0 handle from sessionJNI gives null; any other becomes a new ArrayOfLong wrapper built with
   * ownership false.
   */
  public ArrayOfLong getMembers() {
    long cPtr = sessionJNI.GroupSetLatestAtMembersAsyncParam_members_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }
  
  public GroupSetLatestAtMembersAsyncParam() {
    this(sessionJNI.new_GroupSetLatestAtMembersAsyncParam(), true);
  }
  
}
