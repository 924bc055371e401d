/*
 * Wraps a native request holding a long tid and a String name, forwarding each read and write to
 * sessionJNI with the stored native address.
 */
package com.baidu.hi.elveren;

public class GroupRenameTeamParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Adopts an existing native object; the superclass gets its upcast address while swigCPtr keeps
   * the original for field access.
   */
  public GroupRenameTeamParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRenameTeamParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRenameTeamParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRenameTeamParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(long value) {
    sessionJNI.GroupRenameTeamParam_tid_set(swigCPtr, this, value);
  }

  public long getTid() {
    return sessionJNI.GroupRenameTeamParam_tid_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.GroupRenameTeamParam_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.GroupRenameTeamParam_name_get(swigCPtr, this);
  }

  public GroupRenameTeamParam() {
    // Allocates a new native request and owns it.
    this(sessionJNI.new_GroupRenameTeamParam(), true);
  }

}
