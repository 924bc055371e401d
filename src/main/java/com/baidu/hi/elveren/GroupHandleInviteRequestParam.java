/*
 * Wraps a native parameter object with three long fields (reqid, imid and gid) and a boolean agree
 * flag. Each field is read and written by its own sessionJNI call on the stored address. The
 * no-argument constructor allocates a native object that this wrapper owns, and delete() frees it
 * once, whether it is called directly or by finalize.
 */
package com.baidu.hi.elveren;

public class GroupHandleInviteRequestParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * When cMemoryOwn is false, this class's delete() clears the address without the native delete,
   * so the memory stays with whoever created it.
   */
  public GroupHandleInviteRequestParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupHandleInviteRequestParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupHandleInviteRequestParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the address after the first call makes later calls skip native deletion but still
    // reach super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupHandleInviteRequestParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setReqid(long value) {
    sessionJNI.GroupHandleInviteRequestParam_reqid_set(swigCPtr, this, value);
  }

  public long getReqid() {
    return sessionJNI.GroupHandleInviteRequestParam_reqid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.GroupHandleInviteRequestParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.GroupHandleInviteRequestParam_imid_get(swigCPtr, this);
  }

  public void setGid(long value) {
    sessionJNI.GroupHandleInviteRequestParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupHandleInviteRequestParam_gid_get(swigCPtr, this);
  }

  public void setAgree(boolean value) {
    // The flag is written straight into the native object through its own sessionJNI call.
    sessionJNI.GroupHandleInviteRequestParam_agree_set(swigCPtr, this, value);
  }

  public boolean getAgree() {
    return sessionJNI.GroupHandleInviteRequestParam_agree_get(swigCPtr, this);
  }

  public GroupHandleInviteRequestParam() {
    this(sessionJNI.new_GroupHandleInviteRequestParam(), true);
  }

}
