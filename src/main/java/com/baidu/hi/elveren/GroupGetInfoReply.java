/*
 * Wraps a native reply carrying an int code and one GroupInfo record, both accessed through
 * sessionJNI with the address in swigCPtr. setInfo hands over the record's address (0 for null)
 * along with the wrapper itself. getInfo returns a GroupInfo wrapper with ownership false, or
 * null.
 */
package com.baidu.hi.elveren;

public class GroupGetInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupGetInfoReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupGetInfoReply_code_get(swigCPtr, this);
  }

  public void setInfo(GroupInfo value) {
    sessionJNI.GroupGetInfoReply_info_set(swigCPtr, this, GroupInfo.getCPtr(value), value);
  }

  public GroupInfo getInfo() {
    long cPtr = sessionJNI.GroupGetInfoReply_info_get(swigCPtr, this);
    // Each call builds a new GroupInfo wrapper rather than caching one.
    return (cPtr == 0) ? null : new GroupInfo(cPtr, false);
  }

  public GroupGetInfoReply() {
    this(sessionJNI.new_GroupGetInfoReply(), true);
  }

}
