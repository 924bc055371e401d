/*
 * Wraps a sessionJNI handle to a group avatar update parameter carrying the group id and a
 * GroupAvatar; the setter passes both the avatar's handle and the avatar wrapper itself to
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupUpdateAvatarParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateAvatarParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateAvatarParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateAvatarParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateAvatarParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateAvatarParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateAvatarParam_gid_get(swigCPtr, this);
  }

  public void setAvatar(GroupAvatar value) {
    // GroupAvatar.getCPtr turns a null avatar into handle 0, so passing null reaches sessionJNI as
    // a zero handle.
    sessionJNI.GroupUpdateAvatarParam_avatar_set(swigCPtr, this, GroupAvatar.getCPtr(value), value);
  }

  public GroupAvatar getAvatar() {
    long cPtr = sessionJNI.GroupUpdateAvatarParam_avatar_get(swigCPtr, this);
    // A 0 handle becomes null; any other handle becomes a non-owning view of this parameter's
    // avatar field.
    return (cPtr == 0) ? null : new GroupAvatar(cPtr, false);
  }

  public GroupUpdateAvatarParam() {
    this(sessionJNI.new_GroupUpdateAvatarParam(), true);
  }

}
