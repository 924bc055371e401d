/*
 * Wraps a native reply holding one int code, read and written through sessionJNI using the stored
 * native address.
 */
package com.baidu.hi.elveren;

public class GroupRemoveTeamReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupRemoveTeamReply(long cPtr, boolean cMemoryOwn) {
    // The superclass is given the upcast address and the ownership flag that delete later checks.
    super(sessionJNI.GroupRemoveTeamReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRemoveTeamReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemoveTeamReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupRemoveTeamReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupRemoveTeamReply_code_get(swigCPtr, this);
  }

  public GroupRemoveTeamReply() {
    // Allocates and owns a new native reply.
    this(sessionJNI.new_GroupRemoveTeamReply(), true);
  }

}
