/*
 * Wraps a native request object with one long field, gid, forwarded to sessionJNI through the
 * address in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetLatestAtMembersAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetLatestAtMembersAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetLatestAtMembersAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetLatestAtMembersAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Ownership is cleared before the native delete and the address is zeroed after it, so a repeat
   * call only reaches super.delete(). For example, an owned object that is deleted explicitly and
   * then finalized frees its native memory once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetLatestAtMembersAsyncParam(swigCPtr);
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

  public void setGid(long value) {
    sessionJNI.GroupGetLatestAtMembersAsyncParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupGetLatestAtMembersAsyncParam_gid_get(swigCPtr, this);
  }

  public GroupGetLatestAtMembersAsyncParam() {
    this(sessionJNI.new_GroupGetLatestAtMembersAsyncParam(), true);
  }

}
