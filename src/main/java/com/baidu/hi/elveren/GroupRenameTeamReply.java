/*
 * Wraps a native reply holding one int code, read and written through sessionJNI using the stored
 * native address.
 */
package com.baidu.hi.elveren;

public class GroupRenameTeamReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupRenameTeamReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRenameTeamReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null or for a wrapper whose delete has already run.
   */
  public static long getCPtr(GroupRenameTeamReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRenameTeamReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupRenameTeamReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupRenameTeamReply_code_get(swigCPtr, this);
  }

  public GroupRenameTeamReply() {
    // Allocates a new native reply and takes ownership of it.
    this(sessionJNI.new_GroupRenameTeamReply(), true);
  }

}
