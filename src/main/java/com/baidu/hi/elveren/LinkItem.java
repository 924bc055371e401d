/*
 * Wraps a small record of three String fields, two error texts and a result, that lives behind
 * swigCPtr, forwarding each get and set to sessionJNI with that handle, and releasing it through
 * the same delete()/finalize() pattern.
 */
package com.baidu.hi.elveren;

public class LinkItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public LinkItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LinkItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases only when owned, then zeroes the handle, so repeated calls, including the one from
   * finalize(), do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LinkItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setErrMsgZn(String value) {
    sessionJNI.LinkItem_errMsgZn_set(swigCPtr, this, value);
  }

  public String getErrMsgZn() {
    return sessionJNI.LinkItem_errMsgZn_get(swigCPtr, this);
  }

  public void setErrMsgEn(String value) {
    sessionJNI.LinkItem_errMsgEn_set(swigCPtr, this, value);
  }

  public String getErrMsgEn() {
    return sessionJNI.LinkItem_errMsgEn_get(swigCPtr, this);
  }

  public void setRes(String value) {
    sessionJNI.LinkItem_res_set(swigCPtr, this, value);
  }

  public String getRes() {
    return sessionJNI.LinkItem_res_get(swigCPtr, this);
  }

  public LinkItem() {
    this(sessionJNI.new_LinkItem(), true);
  }

}
