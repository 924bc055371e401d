/*
 * Wraps a native follow-status reply with an int code and a boolean isFollow, each read and set
 * through sessionJNI using swigCPtr.
 */
package com.baidu.hi.elveren;

public class GenneralListFollowStatusAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GenneralListFollowStatusAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GenneralListFollowStatusAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GenneralListFollowStatusAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized, so finalize and an explicit call cannot both pass the address check and free the
   * object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GenneralListFollowStatusAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base part is released after this class's address is cleared.
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GenneralListFollowStatusAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GenneralListFollowStatusAsyncReply_code_get(swigCPtr, this);
  }

  public void setIsFollow(boolean value) {
    sessionJNI.GenneralListFollowStatusAsyncReply_isFollow_set(swigCPtr, this, value);
  }

  public boolean getIsFollow() {
    return sessionJNI.GenneralListFollowStatusAsyncReply_isFollow_get(swigCPtr, this);
  }

  public GenneralListFollowStatusAsyncReply() {
    // Creates a new native reply that this wrapper owns.
    this(sessionJNI.new_GenneralListFollowStatusAsyncReply(), true);
  }

}
