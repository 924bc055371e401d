/*
 * Wraps a native item with an int id and two string fields, data and uniqueId, read and set
 * through sessionJNI with this wrapper's pointer. It manages ownership itself and has no
 * ChannelParam base.
 */
package com.baidu.hi.elveren;

public class GeneralListModifyItem {
  private transient long swigCPtr;
  /**
   * Set from the constructor; delete frees the native item only while this is true, and clears it
   * first so the free runs only once.
   */
  protected transient boolean swigCMemOwn;

  public GeneralListModifyItem(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListModifyItem obj)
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
        sessionJNI.delete_GeneralListModifyItem(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public String getData() {
    return sessionJNI.GeneralListModifyItem_data_get(this.swigCPtr, this);
  }

  public int getId() {
    return sessionJNI.GeneralListModifyItem_id_get(this.swigCPtr, this);
  }

  public String getUniqueId() {
    return sessionJNI.GeneralListModifyItem_uniqueId_get(this.swigCPtr, this);
  }

  public void setData(String value) {
    sessionJNI.GeneralListModifyItem_data_set(this.swigCPtr, this, value);
  }

  public void setId(int value) {
    sessionJNI.GeneralListModifyItem_id_set(this.swigCPtr, this, value);
  }

  public void setUniqueId(String value) {
    sessionJNI.GeneralListModifyItem_uniqueId_set(this.swigCPtr, this, value);
  }

  public GeneralListModifyItem() {
    // Allocates a new native item and marks it owned, so delete or finalize will free it.
    this(sessionJNI.new_GeneralListModifyItem(), true);
  }
}
