/*
 * Wraps a native reply to creating a friend team, exposing an int result code and a tid, both
 * passed across sessionJNI as ints.
 */
package com.baidu.hi.elveren;

public class FriendTeamCreateReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamCreateReply(long cPtr, boolean cMemoryOwn) {
    // Two pointers are kept: the upcast one in ChannelParam and the original one here; the field
    // accessors below use only the original.
    super(sessionJNI.FriendTeamCreateReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamCreateReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Freed only when owned; the flag is cleared first, so a later call from finalize frees
        // nothing.
        sessionJNI.delete_FriendTeamCreateReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.FriendTeamCreateReply_code_get(swigCPtr, this);
  }

  public int getTid() {
    return sessionJNI.FriendTeamCreateReply_tid_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.FriendTeamCreateReply_code_set(swigCPtr, this, value);
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamCreateReply_tid_set(swigCPtr, this, value);
  }

  public FriendTeamCreateReply() {
    this(sessionJNI.new_FriendTeamCreateReply(), true);
  }

}
