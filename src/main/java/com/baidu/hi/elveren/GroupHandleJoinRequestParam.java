/*
 * Wraps a native parameter object with long fields reqid, imid and gid and a boolean agree flag,
 * each accessed through its own sessionJNI call on the stored address. The no-argument constructor
 * allocates a native object that this wrapper owns. Objects adopted through the two-argument
 * constructor free their memory only if they were given ownership.
 */
package com.baidu.hi.elveren;

public class GroupHandleJoinRequestParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupHandleJoinRequestParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupHandleJoinRequestParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupHandleJoinRequestParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * The method is synchronized, so concurrent calls, such as an explicit one and the finalizer's,
   * cannot both reach the native delete for one address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupHandleJoinRequestParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setReqid(long value) {
    sessionJNI.GroupHandleJoinRequestParam_reqid_set(swigCPtr, this, value);
  }

  public long getReqid() {
    return sessionJNI.GroupHandleJoinRequestParam_reqid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.GroupHandleJoinRequestParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.GroupHandleJoinRequestParam_imid_get(swigCPtr, this);
  }

  public void setGid(long value) {
    sessionJNI.GroupHandleJoinRequestParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupHandleJoinRequestParam_gid_get(swigCPtr, this);
  }

  public void setAgree(boolean value) {
    // The value is stored directly in the native object, not in a Java field.
    sessionJNI.GroupHandleJoinRequestParam_agree_set(swigCPtr, this, value);
  }

  public boolean getAgree() {
    return sessionJNI.GroupHandleJoinRequestParam_agree_get(swigCPtr, this);
  }

  public GroupHandleJoinRequestParam() {
    this(sessionJNI.new_GroupHandleJoinRequestParam(), true);
  }

}
