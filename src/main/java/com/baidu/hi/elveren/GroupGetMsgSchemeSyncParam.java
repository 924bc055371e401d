/*
 * Holds a native request with one long gid, accessed through sessionJNI calls that receive
 * swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetMsgSchemeSyncParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast pointer and ownership flag go to ChannelParam; swigCPtr keeps the pointer used by
   * this class.
   */
  public GroupGetMsgSchemeSyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMsgSchemeSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetMsgSchemeSyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMsgSchemeSyncParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  /**
   * Calls delete when the object is finalized, so owned native memory is freed even without an
   * explicit delete.
   */
  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupGetMsgSchemeSyncParam_gid_get(swigCPtr, this);
  }

  public void setGid(long paramLong) {
    sessionJNI.GroupGetMsgSchemeSyncParam_gid_set(swigCPtr, this, paramLong);
  }

  public GroupGetMsgSchemeSyncParam() {
    this(sessionJNI.new_GroupGetMsgSchemeSyncParam(), true);
  }
}
