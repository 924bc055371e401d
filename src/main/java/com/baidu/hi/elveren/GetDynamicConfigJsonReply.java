/*
 * Wraps a native reply record whose value is a string, read and written through sessionJNI on the
 * held pointer. delete(), also run from finalize(), frees an owned record once, zeroes the pointer
 * and then defers to the base class.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigJsonReply extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigJsonReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigJsonReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    // A zero pointer, whether from construction with 0 or from an earlier delete(), skips straight
    // to super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigJsonReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetDynamicConfigJsonReply() {
    this(sessionJNI.new_GetDynamicConfigJsonReply(), true);
  }

  public static long getCPtr(GetDynamicConfigJsonReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getValue() {
    return sessionJNI.GetDynamicConfigJsonReply_value_get(swigCPtr, this);
  }

  public void setValue(String value) {
    sessionJNI.GetDynamicConfigJsonReply_value_set(swigCPtr, this, value);
  }

}
