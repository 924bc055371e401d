/*
 * Wraps a native reply record whose value is a MapOfStringString, reached through sessionJNI on
 * the held pointer. getValue() hands out a non-owning wrapper over that map, and setValue() passes
 * a wrapper's pointer back in. delete(), which finalize() also runs, frees an owned record once.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigMapReply extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigMapReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigMapReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigMapReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public MapOfStringString getValue() {
    long cPtr = sessionJNI.GetDynamicConfigMapReply_value_get(swigCPtr, this);
    // A zero pointer maps to null; any other pointer is wrapped with cMemoryOwn false.
    return (cPtr == 0) ? null : new MapOfStringString(cPtr, false);
  }

  public GetDynamicConfigMapReply() {
    this(sessionJNI.new_GetDynamicConfigMapReply(), true);
  }

  public static long getCPtr(GetDynamicConfigMapReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void setValue(MapOfStringString value) {
    // getCPtr turns a null map into pointer 0 before the native call.
    sessionJNI.GetDynamicConfigMapReply_value_set(swigCPtr, this, MapOfStringString.getCPtr(value), value);
  }

}
