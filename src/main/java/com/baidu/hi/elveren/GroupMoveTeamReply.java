/*
 * Wraps a native reply holding a single int code, read and written through sessionJNI with the
 * derived pointer. delete frees the derived object when owned, then runs ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class GroupMoveTeamReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMoveTeamReply(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast pointer, and this class keeps the derived one.
    super(sessionJNI.GroupMoveTeamReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMoveTeamReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Repeat calls find the pointer already zero and only reach super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMoveTeamReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.GroupMoveTeamReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.GroupMoveTeamReply_code_get(swigCPtr, this);
  }
  
  public GroupMoveTeamReply() {
    this(sessionJNI.new_GroupMoveTeamReply(), true);
  }
  
}
