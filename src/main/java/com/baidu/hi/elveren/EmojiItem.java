/*
 * Wraps a native emoji item with a string id, name, text and type and an integer sort; every
 * getter and setter crosses to native code through sessionJNI with this object's pointer, and the
 * wrapper holds no copies.
 */
package com.baidu.hi.elveren;

public class EmojiItem {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  /**
   * Adopts an existing pointer; pass true only when this wrapper should free the native item in
   * delete.
   */
  public EmojiItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(EmojiItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * The pointer is zeroed whether or not it was owned, so a later call here does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_EmojiItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setEmojiId(String value) {
    sessionJNI.EmojiItem_emojiId_set(swigCPtr, this, value);
  }
  
  public String getEmojiId() {
    return sessionJNI.EmojiItem_emojiId_get(swigCPtr, this);
  }
  
  public void setSort(int value) {
    sessionJNI.EmojiItem_sort_set(swigCPtr, this, value);
  }
  
  public int getSort() {
    return sessionJNI.EmojiItem_sort_get(swigCPtr, this);
  }
  
  public void setName(String value) {
    sessionJNI.EmojiItem_name_set(swigCPtr, this, value);
  }
  
  public String getName() {
    return sessionJNI.EmojiItem_name_get(swigCPtr, this);
  }
  
  public void setText(String value) {
    sessionJNI.EmojiItem_text_set(swigCPtr, this, value);
  }
  
  public String getText() {
    return sessionJNI.EmojiItem_text_get(swigCPtr, this);
  }
  
  public void setType(String value) {
    sessionJNI.EmojiItem_type_set(swigCPtr, this, value);
  }
  
  public String getType() {
    return sessionJNI.EmojiItem_type_get(swigCPtr, this);
  }
  
  /**
   * Creates and owns a new native item.
   */
  public EmojiItem() {
    this(sessionJNI.new_EmojiItem(), true);
  }
  
}
