/*
 * Wraps a native reply object carrying an int code and a GeneralListData value. getData returns a
 * GeneralListData view built with ownership false, so deleting that view leaves the native data in
 * place. setData passes the given data's pointer, or 0 for null, to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GeneralListGetAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListGetAsyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListGetAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListGetAsyncReply obj)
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
        sessionJNI.delete_GeneralListGetAsyncReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.GeneralListGetAsyncReply_code_get(this.swigCPtr, this);
  }

  public GeneralListData getData() {
    long cPtr = sessionJNI.GeneralListGetAsyncReply_data_get(this.swigCPtr, this);
    // A zero pointer maps to null instead of to a wrapper around a null pointer.
    return cPtr == 0L ? null : new GeneralListData(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GeneralListGetAsyncReply_code_set(this.swigCPtr, this, value);
  }

  public void setData(GeneralListData value) {
    sessionJNI.GeneralListGetAsyncReply_data_set(this.swigCPtr, this, GeneralListData.getCPtr(value), value);
  }

  /**
   * Allocates a new native reply owned by this wrapper.
   */
  public GeneralListGetAsyncReply() {
    this(sessionJNI.new_GeneralListGetAsyncReply(), true);
  }
}
