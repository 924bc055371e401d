/*
 * Wraps a native reply object whose only field is an int code, read and written through sessionJNI
 * with the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupAppSetLatestAtRobotsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppSetLatestAtRobotsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppSetLatestAtRobotsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppSetLatestAtRobotsAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native delete, so a repeated delete(), or a concurrent one
      // since the method is synchronized, cannot free the same object twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppSetLatestAtRobotsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppSetLatestAtRobotsAsyncReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppSetLatestAtRobotsAsyncReply_code_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native object and passes true, so this wrapper is responsible for freeing
   * it.
   */
  public GroupAppSetLatestAtRobotsAsyncReply() {
    this(sessionJNI.new_GroupAppSetLatestAtRobotsAsyncReply(), true);
  }

}
