/*
 * Wraps a native search history record with an id, an imid, a keyword, a tag type and a custom
 * info string, each accessed through sessionJNI with the stored native address. It has no base
 * class, so it keeps its own ownership flag, and its delete frees the native object directly, at
 * most once per wrapper.
 */
package com.baidu.hi.elveren;

public class SearchHistoryRecord {
  private transient long swigCPtr;
  /**
   * This is true only when this wrapper must free the native object; wrappers returned by other
   * classes' getters pass false.
   */
  protected transient boolean swigCMemOwn;

  public SearchHistoryRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchHistoryRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchHistoryRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    sessionJNI.SearchHistoryRecord_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return sessionJNI.SearchHistoryRecord_id_get(swigCPtr, this);
  }

  /**
   * The imid is carried as a Java long and handed to native code unchanged.
   */
  public void setImid(long value) {
    sessionJNI.SearchHistoryRecord_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.SearchHistoryRecord_imid_get(swigCPtr, this);
  }

  public void setKeyword(String value) {
    sessionJNI.SearchHistoryRecord_keyword_set(swigCPtr, this, value);
  }

  public String getKeyword() {
    return sessionJNI.SearchHistoryRecord_keyword_get(swigCPtr, this);
  }

  public void setTagType(int value) {
    sessionJNI.SearchHistoryRecord_tagType_set(swigCPtr, this, value);
  }

  public int getTagType() {
    return sessionJNI.SearchHistoryRecord_tagType_get(swigCPtr, this);
  }

  public void setCustomInfo(String value) {
    sessionJNI.SearchHistoryRecord_customInfo_set(swigCPtr, this, value);
  }

  public String getCustomInfo() {
    return sessionJNI.SearchHistoryRecord_customInfo_get(swigCPtr, this);
  }

  public SearchHistoryRecord() {
    this(sessionJNI.new_SearchHistoryRecord(), true);
  }

}
