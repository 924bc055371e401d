/*
 * Wraps a native request holding a single long tid, read and written through sessionJNI with the
 * stored native address.
 */
package com.baidu.hi.elveren;

public class GroupRemoveTeamParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupRemoveTeamParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRemoveTeamParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRemoveTeamParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemoveTeamParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this wrapper had nothing left to free, so the ChannelParam cleanup always
    // gets its turn.
    super.delete();
  }

  public void setTid(long value) {
    sessionJNI.GroupRemoveTeamParam_tid_set(swigCPtr, this, value);
  }

  public long getTid() {
    return sessionJNI.GroupRemoveTeamParam_tid_get(swigCPtr, this);
  }

  public GroupRemoveTeamParam() {
    this(sessionJNI.new_GroupRemoveTeamParam(), true);
  }

}
