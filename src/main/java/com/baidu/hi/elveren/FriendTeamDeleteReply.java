/*
 * Wraps a native reply to deleting a friend team, holding just an int code reached through
 * sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamDeleteReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamDeleteReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamDeleteReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamDeleteReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamDeleteReply(swigCPtr);
      }
      // Zeroed whether or not the record was owned, so later deletes skip the free and later
      // accessors pass 0 to sessionJNI.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.FriendTeamDeleteReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.FriendTeamDeleteReply_code_set(swigCPtr, this, value);
  }

  public FriendTeamDeleteReply() {
    this(sessionJNI.new_FriendTeamDeleteReply(), true);
  }

}
