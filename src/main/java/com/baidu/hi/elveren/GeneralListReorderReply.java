/*
 * Wraps a native reorder reply that exposes only an int code through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GeneralListReorderReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * ChannelParam receives cMemoryOwn; delete tests the inherited swigCMemOwn field before freeing.
   */
  public GeneralListReorderReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GeneralListReorderReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListReorderReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListReorderReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GeneralListReorderReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GeneralListReorderReply_code_get(swigCPtr, this);
  }

  public GeneralListReorderReply() {
    // Allocates a fresh native reply that this wrapper owns and frees in delete.
    this(sessionJNI.new_GeneralListReorderReply(), true);
  }

}
