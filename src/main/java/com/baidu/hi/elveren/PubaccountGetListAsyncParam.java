/*
 * Wraps a native request with one boolean followed flag, set and read through sessionJNI before
 * the object is handed on and freed.
 */
package com.baidu.hi.elveren;

public class PubaccountGetListAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetListAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetListAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetListAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetListAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public boolean getFollowed() {
    return sessionJNI.PubaccountGetListAsyncParam_followed_get(swigCPtr, this);
  }

  /**
   * Each accessor passes this wrapper along with its address, which keeps the wrapper reachable,
   * and so not finalized, while the native call runs.
   */
  public void setFollowed(boolean value) {
    sessionJNI.PubaccountGetListAsyncParam_followed_set(swigCPtr, this, value);
  }

  public PubaccountGetListAsyncParam() {
    this(sessionJNI.new_PubaccountGetListAsyncParam(), true);
  }

}
