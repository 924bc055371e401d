/*
 * Wraps a native field item of three strings (name, value, convert function), each passed through
 * sessionJNI by native address, with native memory freed by delete() or finalize() only if this
 * wrapper owns it.
 */
package com.baidu.hi.elveren;

public class DyncardFieldItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DyncardFieldItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardFieldItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is dropped just before this free and the address is zeroed after it, so later
        // calls, including the one from finalize(), skip the free.
        sessionJNI.delete_DyncardFieldItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getConvertFunc() {
    return sessionJNI.DyncardFieldItem_convertFunc_get(swigCPtr, this);
  }

  public String getName() {
    return sessionJNI.DyncardFieldItem_name_get(swigCPtr, this);
  }

  public String getValue() {
    return sessionJNI.DyncardFieldItem_value_get(swigCPtr, this);
  }

  public void setConvertFunc(String convertFunc) {
    sessionJNI.DyncardFieldItem_convertFunc_set(swigCPtr, this, convertFunc);
  }

  public void setName(String name) {
    sessionJNI.DyncardFieldItem_name_set(swigCPtr, this, name);
  }

  public void setValue(String value) {
    sessionJNI.DyncardFieldItem_value_set(swigCPtr, this, value);
  }

  public DyncardFieldItem() {
    this(sessionJNI.new_DyncardFieldItem(), true);
  }

}
