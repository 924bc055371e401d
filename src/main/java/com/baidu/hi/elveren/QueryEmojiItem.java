package com.baidu.hi.elveren;

/**
 * Wrapper for one native emoji-group query: the group key and the ctag of the copy held here.
 */
public class QueryEmojiItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public QueryEmojiItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(QueryEmojiItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_QueryEmojiItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public QueryEmojiItem() {
    this(sessionJNI.new_QueryEmojiItem(), true);
  }

  public void setCtag(String value) {
    sessionJNI.QueryEmojiItem_ctag_set(swigCPtr, this, value);
  }

  public String getCtag() {
    return sessionJNI.QueryEmojiItem_ctag_get(swigCPtr, this);
  }

  public void setGroupKey(String value) {
    sessionJNI.QueryEmojiItem_groupKey_set(swigCPtr, this, value);
  }

  public String getGroupKey() {
    return sessionJNI.QueryEmojiItem_groupKey_get(swigCPtr, this);
  }

}
