/*
 * Wraps a native AddOpEventReply holding one int code, read and written through sessionJNI with
 * this wrapper's own pointer. The superclass receives the upcast pointer and the same ownership
 * flag.
 */
package com.baidu.hi.elveren;

public class AddOpEventReply extends ChannelParam {
  private transient long swigCPtr;

  public AddOpEventReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.AddOpEventReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AddOpEventReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * This class's pointer is released first, and the superclass's delete then runs whether or not
   * anything was owned here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AddOpEventReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public AddOpEventReply() {
    this(sessionJNI.new_AddOpEventReply(), true);
  }

  public int getCode() {
    return sessionJNI.AddOpEventReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.AddOpEventReply_code_set(swigCPtr, this, value);
  }

}
