/*
 * Wraps native list contents: a listType int, an array of list records and an int array named
 * sequenceList. It is not a ChannelParam. The reply classes hand it out through getData with
 * ownership false, so those views are never freed by their own delete.
 */
package com.baidu.hi.elveren;

public class GeneralListData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete frees the native data; the getters in the reply classes pass
   * false.
   */
  public GeneralListData(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListData obj)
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
        sessionJNI.delete_GeneralListData(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public int getListType() {
    return sessionJNI.GeneralListData_listType_get(this.swigCPtr, this);
  }

  public ArrayOfGeneralListRecord getRecords() {
    long cPtr = sessionJNI.GeneralListData_records_get(this.swigCPtr, this);
    // A zero pointer maps to null; otherwise the records wrapper is built without ownership.
    return cPtr == 0L ? null : new ArrayOfGeneralListRecord(cPtr, false);
  }

  public ArrayOfInt getSequenceList() {
    long cPtr = sessionJNI.GeneralListData_sequenceList_get(this.swigCPtr, this);
    return cPtr == 0L ? null : new ArrayOfInt(cPtr, false);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListData_listType_set(this.swigCPtr, this, value);
  }

  public void setRecords(ArrayOfGeneralListRecord value) {
    sessionJNI.GeneralListData_records_set(this.swigCPtr, this, ArrayOfGeneralListRecord.getCPtr(value), value);
  }

  public void setSequenceList(ArrayOfInt value) {
    sessionJNI.GeneralListData_sequenceList_set(this.swigCPtr, this, ArrayOfInt.getCPtr(value), value);
  }

  /**
   * Allocates new native data and marks it owned, so delete will free it.
   */
  public GeneralListData() {
    this(sessionJNI.new_GeneralListData(), true);
  }
}
