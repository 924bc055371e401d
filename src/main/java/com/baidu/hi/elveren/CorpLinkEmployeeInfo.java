/*
 * Wraps a native record of one employee's corporate link: corporation id and name, department id
 * with names in two forms, person name, email, mobile, a custom field and an order value. It keeps
 * its own address and ownership flag instead of extending ChannelParam, and every getter and
 * setter is a direct sessionJNI call keyed by that address.
 */
package com.baidu.hi.elveren;

public class CorpLinkEmployeeInfo {
  private transient long swigCPtr;
  /**
   * Protected so code in this package or subclasses can see ownership; delete() clears it before
   * freeing so the native delete runs at most once per wrapper.
   */
  protected transient boolean swigCMemOwn;

  public CorpLinkEmployeeInfo(long cPtr, boolean cMemoryOwn) {
    // With cMemoryOwn false the wrapper only borrows the address, and delete() will leave the
    // native record in place.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpLinkEmployeeInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Reads and writes of both fields happen under the object lock, so a finalizer running alongside
   * an explicit call sees either the original or the cleared state.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpLinkEmployeeInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCorpId(int value) {
    sessionJNI.CorpLinkEmployeeInfo_corpId_set(swigCPtr, this, value);
  }

  public int getCorpId() {
    return sessionJNI.CorpLinkEmployeeInfo_corpId_get(swigCPtr, this);
  }

  public void setCorpName(String value) {
    sessionJNI.CorpLinkEmployeeInfo_corpName_set(swigCPtr, this, value);
  }

  public String getCorpName() {
    return sessionJNI.CorpLinkEmployeeInfo_corpName_get(swigCPtr, this);
  }

  public void setDeptId(int value) {
    sessionJNI.CorpLinkEmployeeInfo_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpLinkEmployeeInfo_deptId_get(swigCPtr, this);
  }

  public void setDeptName(String value) {
    sessionJNI.CorpLinkEmployeeInfo_deptName_set(swigCPtr, this, value);
  }

  public String getDeptName() {
    return sessionJNI.CorpLinkEmployeeInfo_deptName_get(swigCPtr, this);
  }

  public void setDeptNameEnUS(String value) {
    sessionJNI.CorpLinkEmployeeInfo_deptNameEnUS_set(swigCPtr, this, value);
  }

  public String getDeptNameEnUS() {
    return sessionJNI.CorpLinkEmployeeInfo_deptNameEnUS_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.CorpLinkEmployeeInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.CorpLinkEmployeeInfo_name_get(swigCPtr, this);
  }

  public void setEmail(String value) {
    sessionJNI.CorpLinkEmployeeInfo_email_set(swigCPtr, this, value);
  }

  public String getEmail() {
    return sessionJNI.CorpLinkEmployeeInfo_email_get(swigCPtr, this);
  }

  public void setMobile(String value) {
    sessionJNI.CorpLinkEmployeeInfo_mobile_set(swigCPtr, this, value);
  }

  public String getMobile() {
    return sessionJNI.CorpLinkEmployeeInfo_mobile_get(swigCPtr, this);
  }

  public void setCustomField(String value) {
    sessionJNI.CorpLinkEmployeeInfo_customField_set(swigCPtr, this, value);
  }

  public String getCustomField() {
    return sessionJNI.CorpLinkEmployeeInfo_customField_get(swigCPtr, this);
  }

  public void setOrder(int value) {
    sessionJNI.CorpLinkEmployeeInfo_order_set(swigCPtr, this, value);
  }

  public int getOrder() {
    return sessionJNI.CorpLinkEmployeeInfo_order_get(swigCPtr, this);
  }

  public CorpLinkEmployeeInfo() {
    // Allocates a fresh native record and takes ownership, so it is freed by delete() or
    // finalization.
    this(sessionJNI.new_CorpLinkEmployeeInfo(), true);
  }

}
