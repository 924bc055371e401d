/*
 * Wraps a native list record with an int id and two strings, uniqueId and data. It has no base
 * class, so it tracks ownership itself in swigCMemOwn. Each accessor passes swigCPtr to
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class GeneralListRecord {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native record; delete sets it false before freeing.
   */
  protected transient boolean swigCMemOwn;

  public GeneralListRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListRecord(swigCPtr);
      }
      // Zeroing the address makes later delete calls, including the one from finalize, do nothing.
      swigCPtr = 0;
    }
  }

  public void setId(int value) {
    sessionJNI.GeneralListRecord_id_set(swigCPtr, this, value);
  }

  public int getId() {
    return sessionJNI.GeneralListRecord_id_get(swigCPtr, this);
  }

  public void setUniqueId(String value) {
    sessionJNI.GeneralListRecord_uniqueId_set(swigCPtr, this, value);
  }

  public String getUniqueId() {
    return sessionJNI.GeneralListRecord_uniqueId_get(swigCPtr, this);
  }

  public void setData(String value) {
    sessionJNI.GeneralListRecord_data_set(swigCPtr, this, value);
  }

  public String getData() {
    return sessionJNI.GeneralListRecord_data_get(swigCPtr, this);
  }

  public GeneralListRecord() {
    this(sessionJNI.new_GeneralListRecord(), true);
  }

}
