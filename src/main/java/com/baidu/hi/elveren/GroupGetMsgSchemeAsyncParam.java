/*
 * Holds a native request with a single long gid, read and set through sessionJNI using the pointer
 * in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetMsgSchemeAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetMsgSchemeAsyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMsgSchemeAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetMsgSchemeAsyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * The ownership flag is cleared before the native free and swigCPtr is zeroed, so a repeated
   * call skips the free and only reaches super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMsgSchemeAsyncParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupGetMsgSchemeAsyncParam_gid_get(swigCPtr, this);
  }

  public void setGid(long paramLong) {
    sessionJNI.GroupGetMsgSchemeAsyncParam_gid_set(swigCPtr, this, paramLong);
  }

  public GroupGetMsgSchemeAsyncParam() {
    this(sessionJNI.new_GroupGetMsgSchemeAsyncParam(), true);
  }
}
