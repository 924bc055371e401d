/*
 * Wraps a native notification carrying a list type and an array of list records, both read and
 * written through sessionJNI using swigCPtr. The records getter returns a wrapper that does not
 * own the array, so the notification stays the owner of its records.
 */
package com.baidu.hi.elveren;

public class GeneralListUpdateFinishNotify extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListUpdateFinishNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GeneralListUpdateFinishNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListUpdateFinishNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListUpdateFinishNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRecords(ArrayOfGeneralListRecord value) {
    // getCPtr maps a null array to address 0; the Java object is passed as well.
    sessionJNI.GeneralListUpdateFinishNotify_records_set(swigCPtr, this, ArrayOfGeneralListRecord.getCPtr(value), value);
  }

  public ArrayOfGeneralListRecord getRecords() {
    long cPtr = sessionJNI.GeneralListUpdateFinishNotify_records_get(swigCPtr, this);
    // Built with ownership false, so deleting this wrapper does not free the records.
    return (cPtr == 0) ? null : new ArrayOfGeneralListRecord(cPtr, false);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListUpdateFinishNotify_listType_set(swigCPtr, this, value);
  }

  public int getListType() {
    return sessionJNI.GeneralListUpdateFinishNotify_listType_get(swigCPtr, this);
  }

  public GeneralListUpdateFinishNotify() {
    this(sessionJNI.new_GeneralListUpdateFinishNotify(), true);
  }

}
