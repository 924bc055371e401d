/*
 * Holds the account string for a lookup request in a native struct, set and read through
 * sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendFindParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendFindParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendFindParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendFindParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendFindParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setAccount(String value) {
    sessionJNI.FriendFindParam_account_set(swigCPtr, this, value);
  }

  public String getAccount() {
    return sessionJNI.FriendFindParam_account_get(swigCPtr, this);
  }

  public FriendFindParam() {
    // Allocates the struct natively and owns it, so delete frees it and a later finalize frees
    // nothing more.
    this(sessionJNI.new_FriendFindParam(), true);
  }

}
