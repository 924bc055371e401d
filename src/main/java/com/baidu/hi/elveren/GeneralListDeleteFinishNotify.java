/*
 * Wraps a native notification object carrying a listType int and an array of list records, read
 * and written through sessionJNI using this wrapper's pointer. delete frees the native object only
 * when it is owned, then releases the ChannelParam part.
 */
package com.baidu.hi.elveren;

public class GeneralListDeleteFinishNotify extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListDeleteFinishNotify(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListDeleteFinishNotify_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListDeleteFinishNotify obj)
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
        sessionJNI.delete_GeneralListDeleteFinishNotify(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getListType() {
    return sessionJNI.GeneralListDeleteFinishNotify_listType_get(this.swigCPtr, this);
  }

  public ArrayOfGeneralListRecord getRecords() {
    long cPtr = sessionJNI.GeneralListDeleteFinishNotify_records_get(this.swigCPtr, this);
    // A zero pointer maps to null; otherwise the records wrapper is created with ownership false.
    return cPtr == 0L ? null : new ArrayOfGeneralListRecord(cPtr, false);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListDeleteFinishNotify_listType_set(this.swigCPtr, this, value);
  }

  public void setRecords(ArrayOfGeneralListRecord value) {
    // getCPtr turns a null value into pointer 0, which is then the value the native setter
    // receives.
    sessionJNI.GeneralListDeleteFinishNotify_records_set(this.swigCPtr, this, ArrayOfGeneralListRecord.getCPtr(value), value);
  }

  public GeneralListDeleteFinishNotify() {
    this(sessionJNI.new_GeneralListDeleteFinishNotify(), true);
  }
}
