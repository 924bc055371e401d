/*
 * Wraps a native reply that holds only a list of long values, reached through sessionJNI via the
 * address in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetAllInTeamSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetAllInTeamSyncReply(long cPtr, boolean cMemoryOwn) {
    // The parent is given the address returned by the upcast call, while this class keeps the
    // original cPtr for its own field calls.
    super(sessionJNI.GroupGetAllInTeamSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetAllInTeamSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllInTeamSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public void setGroups(ArrayOfLong value) {
    // A null argument is passed down as address 0 by getCPtr.
    sessionJNI.GroupGetAllInTeamSyncReply_groups_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getGroups() {
    long cPtr = sessionJNI.GroupGetAllInTeamSyncReply_groups_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public GroupGetAllInTeamSyncReply() {
    this(sessionJNI.new_GroupGetAllInTeamSyncReply(), true);
  }

}
