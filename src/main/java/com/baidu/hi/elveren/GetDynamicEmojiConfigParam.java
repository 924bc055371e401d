/*
 * Wraps a native request record whose keyList field is an ArrayOfQueryEmojiItem, reached through
 * sessionJNI on the held pointer. getKeyList() returns a non-owning wrapper over that list, and
 * setKeyList() passes a wrapper's pointer in. delete(), also run from finalize(), frees an owned
 * record once.
 */
package com.baidu.hi.elveren;

public class GetDynamicEmojiConfigParam extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicEmojiConfigParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicEmojiConfigParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicEmojiConfigParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfQueryEmojiItem getKeyList() {
    long cPtr = sessionJNI.GetDynamicEmojiConfigParam_keyList_get(swigCPtr, this);
    // A zero pointer gives null; otherwise the list is wrapped with cMemoryOwn false.
    return (cPtr == 0) ? null : new ArrayOfQueryEmojiItem(cPtr, false);
  }

  public GetDynamicEmojiConfigParam() {
    this(sessionJNI.new_GetDynamicEmojiConfigParam(), true);
  }

  public static long getCPtr(GetDynamicEmojiConfigParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void setKeyList(ArrayOfQueryEmojiItem keyList) {
    // A null list reaches the native setter as pointer 0, via getCPtr.
    sessionJNI.GetDynamicEmojiConfigParam_keyList_set(swigCPtr, this, ArrayOfQueryEmojiItem.getCPtr(keyList), keyList);
  }

}
