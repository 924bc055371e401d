/*
 * Wraps a native reply object with a single int code, read and written through sessionJNI with the
 * stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupChangeCorpReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupChangeCorpReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupChangeCorpReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupChangeCorpReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared first, so if this runs again (for example from finalize() after an
        // explicit delete()) the native object is not freed twice.
        swigCMemOwn = false;
        sessionJNI.delete_GroupChangeCorpReply(swigCPtr);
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
    return sessionJNI.GroupChangeCorpReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GroupChangeCorpReply_code_set(swigCPtr, this, value);
  }

  public GroupChangeCorpReply() {
    this(sessionJNI.new_GroupChangeCorpReply(), true);
  }

}
