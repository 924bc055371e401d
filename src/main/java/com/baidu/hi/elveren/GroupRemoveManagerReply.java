/*
 * Wraps a native reply whose only field is an int code, read and written through sessionJNI using
 * the stored native address.
 */
package com.baidu.hi.elveren;

public class GroupRemoveManagerReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupRemoveManagerReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRemoveManagerReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns the raw native address for passing to JNI calls, or 0 for a null wrapper or one
   * already deleted.
   */
  public static long getCPtr(GroupRemoveManagerReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemoveManagerReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupRemoveManagerReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupRemoveManagerReply_code_get(swigCPtr, this);
  }

  public GroupRemoveManagerReply() {
    this(sessionJNI.new_GroupRemoveManagerReply(), true);
  }

}
