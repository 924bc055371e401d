/*
 * Holds a name and value pair in native memory, and each accessor goes straight to sessionJNI with
 * the stored pointer. Release follows the same rule as the other wrappers: delete frees the native
 * object only when this wrapper owns it, and a zeroed pointer makes repeated calls do nothing.
 */
package com.baidu.hi.elveren;

public class HttpFormField {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public HttpFormField(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpFormField obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpFormField(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getName() {
    return sessionJNI.HttpFormField_name_get(swigCPtr, this);
  }

  public String getValue() {
    return sessionJNI.HttpFormField_value_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.HttpFormField_name_set(swigCPtr, this, value);
  }

  public void setValue(String value) {
    sessionJNI.HttpFormField_value_set(swigCPtr, this, value);
  }

  /**
   * Creates and owns a fresh native field.
   */
  public HttpFormField() {
    this(sessionJNI.new_HttpFormField(), true);
  }

}
