/*
 * Wraps a native reply record whose value is a string, read and set through sessionJNI on the held
 * pointer. Ownership comes from the constructor flag. delete(), also reached from finalize(),
 * frees an owned record once and then zeroes the pointer.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigStringReply extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigStringReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigStringReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigStringReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Allocates a new native record and passes true, so this object owns it and delete() will free
   * it.
   */
  public GetDynamicConfigStringReply() {
    this(sessionJNI.new_GetDynamicConfigStringReply(), true);
  }

  public static long getCPtr(GetDynamicConfigStringReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getValue() {
    return sessionJNI.GetDynamicConfigStringReply_value_get(swigCPtr, this);
  }

  public void setValue(String value) {
    sessionJNI.GetDynamicConfigStringReply_value_set(swigCPtr, this, value);
  }

}
