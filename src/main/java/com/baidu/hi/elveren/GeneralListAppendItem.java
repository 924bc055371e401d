/*
 * Wraps a native item with three string fields, data, insertPos and uniqueId, read and written
 * through sessionJNI using this wrapper's pointer. Unlike the ChannelParam subclasses, it keeps
 * its own ownership flag and has no base to release.
 */
package com.baidu.hi.elveren;

public class GeneralListAppendItem {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native item; delete clears it before freeing so the
   * free cannot run twice.
   */
  protected transient boolean swigCMemOwn;

  public GeneralListAppendItem(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListAppendItem obj)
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
        sessionJNI.delete_GeneralListAppendItem(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public String getData() {
    return sessionJNI.GeneralListAppendItem_data_get(this.swigCPtr, this);
  }

  public String getInsertPos() {
    return sessionJNI.GeneralListAppendItem_insertPos_get(this.swigCPtr, this);
  }

  public String getUniqueId() {
    return sessionJNI.GeneralListAppendItem_uniqueId_get(this.swigCPtr, this);
  }

  public void setData(String value) {
    sessionJNI.GeneralListAppendItem_data_set(this.swigCPtr, this, value);
  }

  public void setInsertPos(String value) {
    sessionJNI.GeneralListAppendItem_insertPos_set(this.swigCPtr, this, value);
  }

  public void setUniqueId(String value) {
    sessionJNI.GeneralListAppendItem_uniqueId_set(this.swigCPtr, this, value);
  }

  /**
   * Creates a fresh native item and marks it owned, so delete or finalize will free it.
   */
  public GeneralListAppendItem() {
    this(sessionJNI.new_GeneralListAppendItem(), true);
  }
}
