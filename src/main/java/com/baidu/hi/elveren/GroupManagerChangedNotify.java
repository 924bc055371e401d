/*
 * Wraps a ChannelParam-derived native notification that names a group id and a native array of
 * member records. Its getters return borrowed wrappers, and only owning instances free native
 * memory.
 */
package com.baidu.hi.elveren;

public class GroupManagerChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupManagerChangedNotify(long cPtr, boolean cMemoryOwn) {
    // cPtr is the derived address. The upcast result goes to ChannelParam together with the
    // ownership flag, which this class later reads and clears in delete.
    super(sessionJNI.GroupManagerChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupManagerChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupManagerChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupManagerChangedNotify_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupManagerChangedNotify_gid_get(swigCPtr, this);
  }

  public void setInfos(ArrayOfGroupMemberInfo value) {
    sessionJNI.GroupManagerChangedNotify_infos_set(swigCPtr, this, ArrayOfGroupMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupMemberInfo getInfos() {
    long cPtr = sessionJNI.GroupManagerChangedNotify_infos_get(swigCPtr, this);
    // Returns null when the field address is 0; otherwise it returns a borrowed array that should
    // not be used after this notify is deleted.
    return (cPtr == 0) ? null : new ArrayOfGroupMemberInfo(cPtr, false);
  }

  public GroupManagerChangedNotify() {
    this(sessionJNI.new_GroupManagerChangedNotify(), true);
  }

}
