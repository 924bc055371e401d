/*
 * Wraps a native reply object with one int code, read and written through sessionJNI using
 * swigCPtr.
 */
package com.baidu.hi.elveren;

public class PersonUpdateInfoResetStaffTimestampReply extends ChannelParam {
  private transient long swigCPtr;

  public PersonUpdateInfoResetStaffTimestampReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUpdateInfoResetStaffTimestampReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns the raw pointer, or 0 for null; after delete it also returns 0, because delete zeroes
   * swigCPtr.
   */
  public static long getCPtr(PersonUpdateInfoResetStaffTimestampReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent calls cannot both see ownership and free the native object
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUpdateInfoResetStaffTimestampReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.PersonUpdateInfoResetStaffTimestampReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.PersonUpdateInfoResetStaffTimestampReply_code_get(swigCPtr, this);
  }

  public PersonUpdateInfoResetStaffTimestampReply() {
    this(sessionJNI.new_PersonUpdateInfoResetStaffTimestampReply(), true);
  }

}
