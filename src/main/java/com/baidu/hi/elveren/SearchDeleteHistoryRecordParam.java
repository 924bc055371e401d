/*
 * Wraps a native record holding an imid, a string key and an int tagType behind a long pointer.
 * Each getter and setter passes the pointer and this object to a static sessionJNI call.
 */
package com.baidu.hi.elveren;

public class SearchDeleteHistoryRecordParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchDeleteHistoryRecordParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchDeleteHistoryRecordParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchDeleteHistoryRecordParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    // Garbage collection reaches delete here, so an owned record is released even if delete is
    // never called.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Runs only for an owned record, one made by the no-argument constructor or by the
        // two-argument constructor with cMemoryOwn true.
        sessionJNI.delete_SearchDeleteHistoryRecordParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.SearchDeleteHistoryRecordParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.SearchDeleteHistoryRecordParam_imid_get(swigCPtr, this);
  }

  public void setKey(String value) {
    sessionJNI.SearchDeleteHistoryRecordParam_key_set(swigCPtr, this, value);
  }

  public String getKey() {
    return sessionJNI.SearchDeleteHistoryRecordParam_key_get(swigCPtr, this);
  }

  public void setTagType(int value) {
    sessionJNI.SearchDeleteHistoryRecordParam_tagType_set(swigCPtr, this, value);
  }

  public int getTagType() {
    return sessionJNI.SearchDeleteHistoryRecordParam_tagType_get(swigCPtr, this);
  }

  public SearchDeleteHistoryRecordParam() {
    this(sessionJNI.new_SearchDeleteHistoryRecordParam(), true);
  }

}
