/*
 * Wraps a native ChannelParam subtype holding a single listType int, read and set through
 * sessionJNI with this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListGetAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListGetAsyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListGetAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListGetAsyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public void finalize()
  {
    delete();
  }

  /**
   * Synchronized so that a finalize and an explicit delete on another thread cannot both see a
   * nonzero pointer and free the object twice.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_GeneralListGetAsyncParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getListType() {
    return sessionJNI.GeneralListGetAsyncParam_listType_get(this.swigCPtr, this);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListGetAsyncParam_listType_set(this.swigCPtr, this, value);
  }

  public GeneralListGetAsyncParam() {
    // Allocates a new native object that this wrapper owns.
    this(sessionJNI.new_GeneralListGetAsyncParam(), true);
  }
}
