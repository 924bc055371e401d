/*
 * Wraps a native reply record whose value field is an ArrayOfString, reached through sessionJNI on
 * the held pointer. delete(), which finalize() also calls, frees an owned record once. The array
 * that getValue() hands out is built as a non-owning view.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigArrayReply extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigArrayReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigArrayReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigArrayReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfString getValue() {
    long cPtr = sessionJNI.GetDynamicConfigArrayReply_value_get(swigCPtr, this);
    // A zero pointer gives null; any other result is wrapped with cMemoryOwn false.
    return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
  }

  public GetDynamicConfigArrayReply() {
    this(sessionJNI.new_GetDynamicConfigArrayReply(), true);
  }

  public static long getCPtr(GetDynamicConfigArrayReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * A null value reaches the native setter as pointer 0, via getCPtr.
   */
  public void setValue(ArrayOfString value) {
    sessionJNI.GetDynamicConfigArrayReply_value_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
  }

}
