/*
 * Wraps a native ChannelParam subtype with a single listType int, accessed through sessionJNI
 * using this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListGetParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListGetParam(long cPtr, boolean cMemoryOwn)
  {
    // ChannelParam gets the upcast pointer, and the original one is kept here for this class's
    // native calls.
    super(sessionJNI.GeneralListGetParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListGetParam obj)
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
        // Clearing ownership first means a second delete cannot free the object again.
        sessionJNI.delete_GeneralListGetParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getListType() {
    return sessionJNI.GeneralListGetParam_listType_get(this.swigCPtr, this);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListGetParam_listType_set(this.swigCPtr, this, value);
  }

  public GeneralListGetParam() {
    this(sessionJNI.new_GeneralListGetParam(), true);
  }
}
