/*
 * Wraps a native reply that carries an int result code and is passed as a ChannelParam.
 */
package com.baidu.hi.elveren;

public class GroupAppQueryListReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppQueryListReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppQueryListReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppQueryListReply obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership before freeing, zeroes the address, then hands off to the base class's
   * delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppQueryListReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppQueryListReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppQueryListReply_code_set(swigCPtr, this, value);
  }

  /**
   * Creates a new reply that this wrapper owns.
   */
  public GroupAppQueryListReply() {
    this(sessionJNI.new_GroupAppQueryListReply(), true);
  }

}
