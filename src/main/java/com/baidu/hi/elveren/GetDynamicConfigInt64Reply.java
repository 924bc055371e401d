/*
 * Wraps a native reply record holding one 64-bit value, read and set through sessionJNI on the
 * held pointer as a Java long. delete(), also run from finalize(), frees the record only when it
 * is owned, and clears the flag first so the free happens once.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigInt64Reply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Passing false for cMemoryOwn makes delete() skip the native delete call and only zero the
   * pointer.
   */
  public GetDynamicConfigInt64Reply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigInt64Reply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigInt64Reply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetDynamicConfigInt64Reply() {
    this(sessionJNI.new_GetDynamicConfigInt64Reply(), true);
  }

  public static long getCPtr(GetDynamicConfigInt64Reply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public long getValue() {
    return sessionJNI.GetDynamicConfigInt64Reply_value_get(swigCPtr, this);
  }

  public void setValue(long value) {
    sessionJNI.GetDynamicConfigInt64Reply_value_set(swigCPtr, this, value);
  }

}
