/*
 * Wraps a native reply object that carries one int code, read and set through sessionJNI on this
 * wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListAppendReply extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListAppendReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListAppendReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListAppendReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_GeneralListAppendReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    // Runs even when this pointer was already zero, so the ChannelParam part is always handed its
    // own delete.
    super.delete();
  }

  public int getCode() {
    return sessionJNI.GeneralListAppendReply_code_get(this.swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GeneralListAppendReply_code_set(this.swigCPtr, this, value);
  }

  /**
   * Allocates a new native reply owned by this wrapper, so delete or finalize will free it.
   */
  public GeneralListAppendReply() {
    this(sessionJNI.new_GeneralListAppendReply(), true);
  }
}
