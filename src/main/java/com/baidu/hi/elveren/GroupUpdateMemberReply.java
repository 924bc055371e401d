/*
 * Wraps a sessionJNI handle to a group member update reply holding an int result code and the
 * group id, with delete freeing the object only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class GroupUpdateMemberReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateMemberReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateMemberReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateMemberReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership before the free keeps a second delete, such as the later finalize,
        // from freeing the handle twice.
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateMemberReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupUpdateMemberReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupUpdateMemberReply_code_get(swigCPtr, this);
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateMemberReply_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateMemberReply_gid_get(swigCPtr, this);
  }

  public GroupUpdateMemberReply() {
    this(sessionJNI.new_GroupUpdateMemberReply(), true);
  }

}
