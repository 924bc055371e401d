/*
 * Holds a native request with long fields gid and imid; every getter and setter forwards swigCPtr
 * to the matching sessionJNI call.
 */
package com.baidu.hi.elveren;

public class GroupGetMemberSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetMemberSyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMemberSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Maps null to 0L, so an absent object is passed to native code as a zero pointer.
   */
  public static long getCPtr(GroupGetMemberSyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMemberSyncParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  /**
   * Runs delete when the garbage collector finalizes the wrapper, freeing owned native memory if
   * delete was not called earlier.
   */
  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupGetMemberSyncParam_gid_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.GroupGetMemberSyncParam_imid_get(swigCPtr, this);
  }

  public void setGid(long paramLong) {
    sessionJNI.GroupGetMemberSyncParam_gid_set(swigCPtr, this, paramLong);
  }

  public void setImid(long paramLong)  {
    sessionJNI.GroupGetMemberSyncParam_imid_set(swigCPtr, this, paramLong);
  }

  public GroupGetMemberSyncParam() {
    this(sessionJNI.new_GroupGetMemberSyncParam(), true);
  }
}
