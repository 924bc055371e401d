/*
 * Wraps a native parameter object holding a listType int and an int array named items, all
 * accessed through sessionJNI on this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListDeleteParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListDeleteParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListDeleteParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListDeleteParam obj)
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
        sessionJNI.delete_GeneralListDeleteParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public ArrayOfInt getItems() {
    long cPtr = sessionJNI.GeneralListDeleteParam_items_get(this.swigCPtr, this);
    // A zero pointer maps to null; otherwise this returns an ArrayOfInt wrapper with ownership
    // false.
    return cPtr == 0L ? null : new ArrayOfInt(cPtr, false);
  }

  public int getListType() {
    return sessionJNI.GeneralListDeleteParam_listType_get(this.swigCPtr, this);
  }

  public void setItems(ArrayOfInt value) {
    // A null value reaches the native setter as pointer 0 through getCPtr.
    sessionJNI.GeneralListDeleteParam_items_set(this.swigCPtr, this, ArrayOfInt.getCPtr(value), value);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListDeleteParam_listType_set(this.swigCPtr, this, value);
  }

  /**
   * Allocates a new native object that is owned by this wrapper.
   */
  public GeneralListDeleteParam() {
    this(sessionJNI.new_GeneralListDeleteParam(), true);
  }
}
