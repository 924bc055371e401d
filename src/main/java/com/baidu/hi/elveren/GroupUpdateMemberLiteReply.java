/*
 * Wraps a sessionJNI handle to a member lite update reply carrying an int result code and the
 * group id, each accessor passing the stored handle and this wrapper to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupUpdateMemberLiteReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateMemberLiteReply(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast handle while this class keeps the original one, so each level
    // holds its own view.
    super(sessionJNI.GroupUpdateMemberLiteReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateMemberLiteReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateMemberLiteReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupUpdateMemberLiteReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupUpdateMemberLiteReply_code_get(swigCPtr, this);
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateMemberLiteReply_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateMemberLiteReply_gid_get(swigCPtr, this);
  }

  public GroupUpdateMemberLiteReply() {
    this(sessionJNI.new_GroupUpdateMemberLiteReply(), true);
  }

}
