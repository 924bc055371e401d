/*
 * Wraps a native request with one boolean followed flag, with the same accessors as the
 * asynchronous list request, all routed through sessionJNI.
 */
package com.baidu.hi.elveren;

public class PubaccountGetListSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetListSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetListSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns the raw native address for passing to sessionJNI, or 0 for null, which lets callers
   * pass a missing object without a null check.
   */
  public static long getCPtr(PubaccountGetListSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetListSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public boolean getFollowed() {
    return sessionJNI.PubaccountGetListSyncParam_followed_get(swigCPtr, this);
  }

  public void setFollowed(boolean value) {
    sessionJNI.PubaccountGetListSyncParam_followed_set(swigCPtr, this, value);
  }

  public PubaccountGetListSyncParam() {
    this(sessionJNI.new_PubaccountGetListSyncParam(), true);
  }

}
