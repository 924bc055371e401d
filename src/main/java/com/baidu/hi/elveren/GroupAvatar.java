/*
 * Wraps a native object with four string fields (color, index, md5 and text), each read and
 * written through sessionJNI with the stored pointer. The strings cross JNI on every access
 * instead of being held in Java fields.
 */
package com.baidu.hi.elveren;

public class GroupAvatar {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Stores the pointer and ownership flag unchanged; passing false means delete() will only zero
   * the pointer and never free it.
   */
  public GroupAvatar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAvatar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAvatar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    // Runs delete() during garbage collection, so an owned native object is freed even without an
    // explicit call.
    delete();
  }

  public String getColor() {
    return sessionJNI.GroupAvatar_color_get(swigCPtr, this);
  }

  public String getIndex() {
    return sessionJNI.GroupAvatar_index_get(swigCPtr, this);
  }

  public String getMd5() {
    return sessionJNI.GroupAvatar_md5_get(swigCPtr, this);
  }

  public String getText() {
    return sessionJNI.GroupAvatar_text_get(swigCPtr, this);
  }

  public void setColor(String value) {
    sessionJNI.GroupAvatar_color_set(swigCPtr, this, value);
  }

  public void setIndex(String value) {
    sessionJNI.GroupAvatar_index_set(swigCPtr, this, value);
  }

  public void setMd5(String value) {
    sessionJNI.GroupAvatar_md5_set(swigCPtr, this, value);
  }

  public void setText(String value) {
    sessionJNI.GroupAvatar_text_set(swigCPtr, this, value);
  }

  public GroupAvatar() {
    this(sessionJNI.new_GroupAvatar(), true);
  }

}
