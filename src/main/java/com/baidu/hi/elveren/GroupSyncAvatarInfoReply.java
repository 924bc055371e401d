/*
 * Wraps a handle to a reply that carries an int code and a GroupAvatar; the code is passed by
 * value while the avatar is passed as a handle, and the getter wraps whatever handle sessionJNI
 * returns.
 */
package com.baidu.hi.elveren;

public class GroupSyncAvatarInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupSyncAvatarInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSyncAvatarInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSyncAvatarInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSyncAvatarInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupSyncAvatarInfoReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupSyncAvatarInfoReply_code_get(swigCPtr, this);
  }

  public void setAvatar(GroupAvatar value) {
    // Both the handle from GroupAvatar.getCPtr, 0 for null, and the wrapper object itself go to
    // sessionJNI.
    sessionJNI.GroupSyncAvatarInfoReply_avatar_set(swigCPtr, this, GroupAvatar.getCPtr(value), value);
  }

  public GroupAvatar getAvatar() {
    long cPtr = sessionJNI.GroupSyncAvatarInfoReply_avatar_get(swigCPtr, this);
    // Each call makes a new GroupAvatar with false as its ownership argument; a zero handle gives
    // null.
    return (cPtr == 0) ? null : new GroupAvatar(cPtr, false);
  }

  public GroupSyncAvatarInfoReply() {
    this(sessionJNI.new_GroupSyncAvatarInfoReply(), true);
  }

}
