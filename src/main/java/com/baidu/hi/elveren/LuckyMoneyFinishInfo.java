/*
 * Wraps a record with a String id, a long sender and remaining and total counts, stored behind
 * swigCPtr and reached only through sessionJNI calls. delete() releases it once when owned, and
 * finalize() delegates to delete().
 */
package com.baidu.hi.elveren;

public class LuckyMoneyFinishInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopting with cMemoryOwn false leaves the release to whoever owns the record.
   */
  public LuckyMoneyFinishInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LuckyMoneyFinishInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LuckyMoneyFinishInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setId(String value) {
    sessionJNI.LuckyMoneyFinishInfo_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return sessionJNI.LuckyMoneyFinishInfo_id_get(swigCPtr, this);
  }

  /**
   * Nothing in this class keeps remainCount within totalCount; each setter forwards its value
   * unchecked, so the two must be written consistently by the caller.
   */
  public void setRemainCount(int value) {
    sessionJNI.LuckyMoneyFinishInfo_remainCount_set(swigCPtr, this, value);
  }

  public int getRemainCount() {
    return sessionJNI.LuckyMoneyFinishInfo_remainCount_get(swigCPtr, this);
  }

  public void setSender(long value) {
    sessionJNI.LuckyMoneyFinishInfo_sender_set(swigCPtr, this, value);
  }

  public long getSender() {
    return sessionJNI.LuckyMoneyFinishInfo_sender_get(swigCPtr, this);
  }

  public void setTotalCount(int value) {
    sessionJNI.LuckyMoneyFinishInfo_totalCount_set(swigCPtr, this, value);
  }

  public int getTotalCount() {
    return sessionJNI.LuckyMoneyFinishInfo_totalCount_get(swigCPtr, this);
  }

  public LuckyMoneyFinishInfo() {
    this(sessionJNI.new_LuckyMoneyFinishInfo(), true);
  }

}
