/*
 * Wraps a native reply whose only field is an int code, accessed through sessionJNI via the stored
 * pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamRenameReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamRenameReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamRenameReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamRenameReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it, clears the pointer, then lets
   * ChannelParam release its own part.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamRenameReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendTeamRenameReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendTeamRenameReply_code_get(swigCPtr, this);
  }

  /**
   * Allocates a new native reply and owns it.
   */
  public FriendTeamRenameReply() {
    this(sessionJNI.new_FriendTeamRenameReply(), true);
  }

}
