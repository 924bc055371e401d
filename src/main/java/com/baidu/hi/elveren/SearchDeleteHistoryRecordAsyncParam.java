/*
 * Wraps a native record holding an imid, a string key and an int tagType behind a long pointer,
 * forwarding every accessor to a static sessionJNI call. An owned record is freed once by delete
 * or finalize, after which ChannelParam.delete runs.
 */
package com.baidu.hi.elveren;

public class SearchDeleteHistoryRecordAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchDeleteHistoryRecordAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The pointer is converted for the base class in sessionJNI before super runs; swigCPtr is
    // assigned only afterwards.
    super(sessionJNI.SearchDeleteHistoryRecordAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchDeleteHistoryRecordAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchDeleteHistoryRecordAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.SearchDeleteHistoryRecordAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.SearchDeleteHistoryRecordAsyncParam_imid_get(swigCPtr, this);
  }

  public void setKey(String value) {
    sessionJNI.SearchDeleteHistoryRecordAsyncParam_key_set(swigCPtr, this, value);
  }

  public String getKey() {
    return sessionJNI.SearchDeleteHistoryRecordAsyncParam_key_get(swigCPtr, this);
  }

  public void setTagType(int value) {
    sessionJNI.SearchDeleteHistoryRecordAsyncParam_tagType_set(swigCPtr, this, value);
  }

  public int getTagType() {
    return sessionJNI.SearchDeleteHistoryRecordAsyncParam_tagType_get(swigCPtr, this);
  }

  public SearchDeleteHistoryRecordAsyncParam() {
    // Passing true marks the fresh record as owned by this object.
    this(sessionJNI.new_SearchDeleteHistoryRecordAsyncParam(), true);
  }

}
