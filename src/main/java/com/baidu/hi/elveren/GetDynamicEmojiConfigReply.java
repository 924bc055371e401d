/*
 * Wraps a native reply record with an int code and a vecGroup field of type ArrayOfEmojiGroup,
 * both reached through sessionJNI on the held pointer. getVecGroup() returns a non-owning wrapper
 * or null, and setVecGroup() takes a wrapper's pointer. delete(), also run by finalize(), frees an
 * owned record once.
 */
package com.baidu.hi.elveren;

public class GetDynamicEmojiConfigReply extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicEmojiConfigReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicEmojiConfigReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicEmojiConfigReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfEmojiGroup getVecGroup() {
    long cPtr = sessionJNI.GetDynamicEmojiConfigReply_vecGroup_get(swigCPtr, this);
    // A zero pointer from the native getter becomes null, so callers must check the result before
    // using the groups.
    return (cPtr == 0) ? null : new ArrayOfEmojiGroup(cPtr, false);
  }

  public GetDynamicEmojiConfigReply() {
    this(sessionJNI.new_GetDynamicEmojiConfigReply(), true);
  }

  public static long getCPtr(GetDynamicEmojiConfigReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GetDynamicEmojiConfigReply_code_get(swigCPtr, this);
  }

  public void setCode(int code) {
    sessionJNI.GetDynamicEmojiConfigReply_code_set(swigCPtr, this, code);
  }

  public void setVecGroup(ArrayOfEmojiGroup vecGroup) {
    // getCPtr gives 0 for a null argument, and the wrapper object is passed along with its
    // pointer.
    sessionJNI.GetDynamicEmojiConfigReply_vecGroup_set(swigCPtr, this, ArrayOfEmojiGroup.getCPtr(vecGroup), vecGroup);
  }

}
