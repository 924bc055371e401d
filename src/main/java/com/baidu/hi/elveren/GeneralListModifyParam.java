/*
 * Wraps a native list-modify parameter: swigCPtr holds its address and each getter and setter
 * passes it to sessionJNI. The no-argument constructor allocates a native object that this wrapper
 * owns. delete frees that object once, and finalize calls delete.
 */
package com.baidu.hi.elveren;

public class GeneralListModifyParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListModifyParam(long cPtr, boolean cMemoryOwn) {
    // ChannelParam receives the upcast address, while this class keeps the original one for its
    // field calls.
    super(sessionJNI.GeneralListModifyParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListModifyParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListModifyParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setItems(ArrayOfGeneralListModifyItem value) {
    sessionJNI.GeneralListModifyParam_items_set(swigCPtr, this, ArrayOfGeneralListModifyItem.getCPtr(value), value);
  }

  public ArrayOfGeneralListModifyItem getItems() {
    long cPtr = sessionJNI.GeneralListModifyParam_items_get(swigCPtr, this);
    // The returned wrapper does not own the items, so deleting it leaves them in place; a zero
    // address gives null.
    return (cPtr == 0) ? null : new ArrayOfGeneralListModifyItem(cPtr, false);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListModifyParam_listType_set(swigCPtr, this, value);
  }

  public int getListType() {
    return sessionJNI.GeneralListModifyParam_listType_get(swigCPtr, this);
  }

  public GeneralListModifyParam() {
    this(sessionJNI.new_GeneralListModifyParam(), true);
  }

}
