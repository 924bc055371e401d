/*
 * Wraps a native emoji group: ctag and key strings, an integer code and sort, a string-to-string
 * map, and two lists of emoji items. Unlike the ChannelParam subclasses here, it keeps its own
 * ownership flag and pointer and has no parent delete to call. The map and list getters hand back
 * wrappers that do not own their native objects.
 */
package com.baidu.hi.elveren;

public class EmojiGroup {
  /**
   * True when this wrapper must free the native object; delete sets it false before the free.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public EmojiGroup(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(EmojiGroup obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_EmojiGroup(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setCtag(String value) {
    sessionJNI.EmojiGroup_ctag_set(swigCPtr, this, value);
  }
  
  public String getCtag() {
    return sessionJNI.EmojiGroup_ctag_get(swigCPtr, this);
  }
  
  public void setEmojiCode(int value) {
    sessionJNI.EmojiGroup_emojiCode_set(swigCPtr, this, value);
  }
  
  public int getEmojiCode() {
    return sessionJNI.EmojiGroup_emojiCode_get(swigCPtr, this);
  }
  
  public void setKey(String value) {
    sessionJNI.EmojiGroup_key_set(swigCPtr, this, value);
  }
  
  public String getKey() {
    return sessionJNI.EmojiGroup_key_get(swigCPtr, this);
  }
  
  public void setSort(int value) {
    sessionJNI.EmojiGroup_sort_set(swigCPtr, this, value);
  }
  
  public int getSort() {
    return sessionJNI.EmojiGroup_sort_get(swigCPtr, this);
  }
  
  /**
   * A null map is sent as pointer 0 through MapOfStringString.getCPtr.
   */
  public void setPathMap(MapOfStringString value) {
    sessionJNI.EmojiGroup_pathMap_set(swigCPtr, this, MapOfStringString.getCPtr(value), value);
  }
  
  /**
   * The wrapper is built with ownership false, so deleting it leaves the native map alone; a 0
   * pointer yields null.
   */
  public MapOfStringString getPathMap() {
    long cPtr = sessionJNI.EmojiGroup_pathMap_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MapOfStringString(cPtr, false);
  }
  
  public void setEmojiList(ArrayOfEmojiItem value) {
    sessionJNI.EmojiGroup_emojiList_set(swigCPtr, this, ArrayOfEmojiItem.getCPtr(value), value);
  }
  
  public ArrayOfEmojiItem getEmojiList() {
    long cPtr = sessionJNI.EmojiGroup_emojiList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfEmojiItem(cPtr, false);
  }
  
  /**
   * Same pointer handoff as setEmojiList: null becomes 0 through ArrayOfEmojiItem.getCPtr.
   */
  public void setDeleteList(ArrayOfEmojiItem value) {
    sessionJNI.EmojiGroup_deleteList_set(swigCPtr, this, ArrayOfEmojiItem.getCPtr(value), value);
  }
  
  /**
   * Returns null on a 0 pointer; the list wrapper does not own its native list.
   */
  public ArrayOfEmojiItem getDeleteList() {
    long cPtr = sessionJNI.EmojiGroup_deleteList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfEmojiItem(cPtr, false);
  }
  
  public EmojiGroup() {
    this(sessionJNI.new_EmojiGroup(), true);
  }
  
}
