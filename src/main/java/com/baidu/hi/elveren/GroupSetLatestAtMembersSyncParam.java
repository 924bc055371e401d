/*
 * Wraps a handle to a group record carrying a gid and a list of member ids, reading and writing
 * each field through sessionJNI calls that take the handle plus this object. The no-argument
 * constructor creates the record and owns it, so delete(), also run by finalize(), releases it
 * once before handing cleanup to ChannelParam.
 */
package com.baidu.hi.elveren;

public class GroupSetLatestAtMembersSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupSetLatestAtMembersSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetLatestAtMembersSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetLatestAtMembersSyncParam obj) {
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
        sessionJNI.delete_GroupSetLatestAtMembersSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupSetLatestAtMembersSyncParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupSetLatestAtMembersSyncParam_gid_get(swigCPtr, this);
  }

  public void setMembers(ArrayOfLong value) {
    sessionJNI.GroupSetLatestAtMembersSyncParam_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getMembers() {
    long cPtr = sessionJNI.GroupSetLatestAtMembersSyncParam_members_get(swigCPtr, this);
    // A zero handle from sessionJNI gives null; otherwise each call builds a new ArrayOfLong with
    // false as its ownership argument.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public GroupSetLatestAtMembersSyncParam() {
    this(sessionJNI.new_GroupSetLatestAtMembersSyncParam(), true);
  }

}
