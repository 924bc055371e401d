/*
 * Holds a native request carrying two long values, gid and imid, read and written through
 * sessionJNI using the pointer kept in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetMemberParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * ChannelParam gets the upcast pointer and the ownership flag, while this class keeps the raw
   * pointer for its own calls.
   */
  public GroupGetMemberParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMemberParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetMemberParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMemberParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupGetMemberParam_gid_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.GroupGetMemberParam_imid_get(swigCPtr, this);
  }

  public void setGid(long paramLong) {
    sessionJNI.GroupGetMemberParam_gid_set(swigCPtr, this, paramLong);
  }

  public void setImid(long paramLong) {
    sessionJNI.GroupGetMemberParam_imid_set(swigCPtr, this, paramLong);
  }

  /**
   * Allocates a fresh native object and takes ownership, so delete or finalize frees it.
   */
  public GroupGetMemberParam() {
    this(sessionJNI.new_GroupGetMemberParam(), true);
  }
}
