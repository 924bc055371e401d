/*
 * Holds one native text entry with content, href and type strings behind a long handle. Setters
 * pass strings straight to sessionJNI and getters read them back, so no copy is kept on the Java
 * side; delete frees the record only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class DyncardAioTextItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DyncardAioTextItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardAioTextItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the free and the handle zeroed after, so repeated calls and the
   * later finalizer do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardAioTextItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setContent(String value) {
    sessionJNI.DyncardAioTextItem_content_set(swigCPtr, this, value);
  }

  public String getContent() {
    return sessionJNI.DyncardAioTextItem_content_get(swigCPtr, this);
  }

  public void setHref(String value) {
    sessionJNI.DyncardAioTextItem_href_set(swigCPtr, this, value);
  }

  public String getHref() {
    return sessionJNI.DyncardAioTextItem_href_get(swigCPtr, this);
  }

  public void setType(String value) {
    sessionJNI.DyncardAioTextItem_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return sessionJNI.DyncardAioTextItem_type_get(swigCPtr, this);
  }

  public DyncardAioTextItem() {
    // Allocates a new native text entry that this wrapper owns.
    this(sessionJNI.new_DyncardAioTextItem(), true);
  }

}
