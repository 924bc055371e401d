/*
 * Wraps a native reorder parameter holding a list type and an int array of items; all access goes
 * through sessionJNI using swigCPtr.
 */
package com.baidu.hi.elveren;

public class GeneralListReorderParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListReorderParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GeneralListReorderParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListReorderParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListReorderParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this class has released its own address, so the base part is cleared last.
    super.delete();
  }

  public void setItems(ArrayOfInt value) {
    // A null array is sent as address 0 through getCPtr, along with the array object itself.
    sessionJNI.GeneralListReorderParam_items_set(swigCPtr, this, ArrayOfInt.getCPtr(value), value);
  }

  public ArrayOfInt getItems() {
    long cPtr = sessionJNI.GeneralListReorderParam_items_get(swigCPtr, this);
    // The array wrapper does not own its memory; null means the native side returned address 0.
    return (cPtr == 0) ? null : new ArrayOfInt(cPtr, false);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListReorderParam_listType_set(swigCPtr, this, value);
  }

  public int getListType() {
    return sessionJNI.GeneralListReorderParam_listType_get(swigCPtr, this);
  }

  public GeneralListReorderParam() {
    this(sessionJNI.new_GeneralListReorderParam(), true);
  }

}
