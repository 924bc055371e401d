/*
 * Wraps a native parameter object holding an isClear int, a listType int and an array of append
 * items. Field access forwards to sessionJNI with this wrapper's pointer, and the items array
 * comes back as a non-owning wrapper. delete frees the native object only when it is owned, then
 * releases the ChannelParam part.
 */
package com.baidu.hi.elveren;

public class GeneralListAppendParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListAppendParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListAppendParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListAppendParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    // Both checks matter: a zero pointer means the object is already deleted, and a non-owning
    // wrapper must clear its pointer without freeing.
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_GeneralListAppendParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getIsClear() {
    return sessionJNI.GeneralListAppendParam_isClear_get(this.swigCPtr, this);
  }

  public ArrayOfGeneralListAppendItem getItems() {
    long cPtr = sessionJNI.GeneralListAppendParam_items_get(this.swigCPtr, this);
    // A zero pointer maps to null rather than to a wrapper around pointer 0, and the wrapper is
    // built with ownership false.
    return cPtr == 0L ? null : new ArrayOfGeneralListAppendItem(cPtr, false);
  }

  public int getListType() {
    return sessionJNI.GeneralListAppendParam_listType_get(this.swigCPtr, this);
  }

  public void setIsClear(int value) {
    sessionJNI.GeneralListAppendParam_isClear_set(this.swigCPtr, this, value);
  }

  public void setItems(ArrayOfGeneralListAppendItem value) {
    sessionJNI.GeneralListAppendParam_items_set(this.swigCPtr, this, ArrayOfGeneralListAppendItem.getCPtr(value), value);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListAppendParam_listType_set(this.swigCPtr, this, value);
  }

  public GeneralListAppendParam() {
    this(sessionJNI.new_GeneralListAppendParam(), true);
  }
}
