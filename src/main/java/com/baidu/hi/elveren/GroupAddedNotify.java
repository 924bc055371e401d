/*
 * Java handle over a native group-added notification holding chatType, gid, invitor and a nested
 * GroupInfo. Each is read or written by a sessionJNI call keyed on swigCPtr. Like its sibling
 * ChannelParam subclasses, it passes an upcast pointer to the parent and frees its own native
 * object before the parent's delete runs.
 */
package com.baidu.hi.elveren;

public class GroupAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupAddedNotify(long cPtr, boolean cMemoryOwn) {
    // The upcast converts this pointer to the ChannelParam base pointer. The original pointer is
    // kept in swigCPtr for this class's own field calls.
    super(sessionJNI.GroupAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAddedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getChatType() {
    return sessionJNI.GroupAddedNotify_chatType_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupAddedNotify_gid_get(swigCPtr, this);
  }

  public GroupInfo getInfo() {
    long cPtr = sessionJNI.GroupAddedNotify_info_get(swigCPtr, this);
    // Null when the native pointer is 0. Otherwise a GroupInfo with ownership false, which never
    // frees the nested data itself.
    return (cPtr == 0) ? null : new GroupInfo(cPtr, false);
  }

  public long getInvitor() {
    return sessionJNI.GroupAddedNotify_invitor_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.GroupAddedNotify_chatType_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupAddedNotify_gid_set(swigCPtr, this, value);
  }

  public void setInfo(GroupInfo value) {
    // A null GroupInfo is passed to native code as pointer 0.
    sessionJNI.GroupAddedNotify_info_set(swigCPtr, this, GroupInfo.getCPtr(value), value);
  }

  public void setInvitor(long value) {
    sessionJNI.GroupAddedNotify_invitor_set(swigCPtr, this, value);
  }

  public GroupAddedNotify() {
    this(sessionJNI.new_GroupAddedNotify(), true);
  }

}
