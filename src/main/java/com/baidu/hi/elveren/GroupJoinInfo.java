/*
 * Wraps a native join request holding a group id, a chat type, a verification code and a request
 * note. It follows the same own-or-borrow lifetime rule as the other record wrappers: an owned
 * instance frees its native object once, through delete or finalize.
 */
package com.baidu.hi.elveren;

public class GroupJoinInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GroupJoinInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupJoinInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupJoinInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupJoinInfo_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupJoinInfo_gid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.GroupJoinInfo_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.GroupJoinInfo_chatType_get(swigCPtr, this);
  }

  public void setVCode(VerifyCode value) {
    // A null VerifyCode is sent as address 0 through getCPtr. The Java wrapper is passed as well,
    // which keeps it referenced during the call.
    sessionJNI.GroupJoinInfo_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupJoinInfo_vCode_get(swigCPtr, this);
    // Wraps the returned address with owner false, so deleting the resulting VerifyCode never
    // frees native memory on behalf of this request.
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public void setRequestNote(String value) {
    sessionJNI.GroupJoinInfo_requestNote_set(swigCPtr, this, value);
  }

  public String getRequestNote() {
    return sessionJNI.GroupJoinInfo_requestNote_get(swigCPtr, this);
  }

  public GroupJoinInfo() {
    this(sessionJNI.new_GroupJoinInfo(), true);
  }

}
