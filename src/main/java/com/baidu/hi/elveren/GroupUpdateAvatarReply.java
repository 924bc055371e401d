/*
 * Wraps a sessionJNI handle to a group avatar update reply whose only field is an int result code,
 * read and written through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupUpdateAvatarReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateAvatarReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateAvatarReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateAvatarReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The inherited ownership flag is set false before the free, so the later super.delete()
        // finds it already cleared.
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateAvatarReply(swigCPtr);
      }
      // Zeroing the handle makes repeat calls skip this whole block.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupUpdateAvatarReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupUpdateAvatarReply_code_get(swigCPtr, this);
  }

  public GroupUpdateAvatarReply() {
    this(sessionJNI.new_GroupUpdateAvatarReply(), true);
  }

}
