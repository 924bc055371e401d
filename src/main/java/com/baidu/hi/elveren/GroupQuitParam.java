/*
 * Wraps a native quit request holding a long gid and a VerifyCode, passing the stored native
 * address to sessionJNI for each field read or write.
 */
package com.baidu.hi.elveren;

public class GroupQuitParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupQuitParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupQuitParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupQuitParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it, clearing the flag first, then zeroes
   * the address so later calls, including the one from finalize, only reach super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupQuitParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupQuitParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupQuitParam_gid_get(swigCPtr, this);
  }

  public void setVCode(VerifyCode value) {
    sessionJNI.GroupQuitParam_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupQuitParam_vCode_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public GroupQuitParam() {
    this(sessionJNI.new_GroupQuitParam(), true);
  }

}
