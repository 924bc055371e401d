/*
 * Wraps a native name/value string pair, forwarding each get and set to sessionJNI with the native
 * address, and frees the native object through delete() or finalize() only when this wrapper owns
 * it.
 */
package com.baidu.hi.elveren;

public class DyncardCurrentDataItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DyncardCurrentDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardCurrentDataItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardCurrentDataItem(swigCPtr);
      }
      // The address is zeroed even for a non-owning wrapper, so a second delete() finds 0 and does
      // nothing.
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getName() {
    return sessionJNI.DyncardCurrentDataItem_name_get(swigCPtr, this);
  }

  public String getValue() {
    return sessionJNI.DyncardCurrentDataItem_value_get(swigCPtr, this);
  }

  public void setName(String name) {
    sessionJNI.DyncardCurrentDataItem_name_set(swigCPtr, this, name);
  }

  public void setValue(String value) {
    sessionJNI.DyncardCurrentDataItem_value_set(swigCPtr, this, value);
  }

  public DyncardCurrentDataItem() {
    this(sessionJNI.new_DyncardCurrentDataItem(), true);
  }

}
