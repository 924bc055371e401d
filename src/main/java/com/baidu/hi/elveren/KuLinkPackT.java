/*
 * Wraps a native pack record that ties a chat id and chat type to an update mode and an array of
 * link items. Scalar fields are read and written in native memory on every call. The items array
 * is exposed as an ArrayOfKuLinkInfoT view that does not own it, and setItems replaces it with the
 * array wrapper's address.
 */
package com.baidu.hi.elveren;

public class KuLinkPackT {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public KuLinkPackT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_KuLinkPackT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfKuLinkInfoT getItems() {
    long cPtr = sessionJNI.KuLinkPackT_items_get(swigCPtr, this);
    // Zero means no array is attached, so callers get null and must check for it.
    return (cPtr == 0) ? null : new ArrayOfKuLinkInfoT(cPtr, false);
  }

  public KuLinkPackT() {
    this(sessionJNI.new_KuLinkPackT(), true);
  }

  public static long getCPtr(KuLinkPackT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.KuLinkPackT_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.KuLinkPackT_chatType_get(swigCPtr, this);
  }

  public int getUpdateMode() {
    return sessionJNI.KuLinkPackT_updateMode_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.KuLinkPackT_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.KuLinkPackT_chatType_set(swigCPtr, this, value);
  }

  public void setItems(ArrayOfKuLinkInfoT value) {
    // A null value reaches native code as address 0.
    sessionJNI.KuLinkPackT_items_set(swigCPtr, this, ArrayOfKuLinkInfoT.getCPtr(value), value);
  }

  public void setUpdateMode(int value) {
    sessionJNI.KuLinkPackT_updateMode_set(swigCPtr, this, value);
  }

}
