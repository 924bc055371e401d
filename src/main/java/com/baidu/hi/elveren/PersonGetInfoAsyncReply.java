/*
 * Holds the reply to an asynchronous person-info request: a result code and an array of
 * person-info records, stored natively and shared with ChannelParam through the upcast address.
 * Reading info wraps the native array without taking ownership, and delete frees this reply's
 * record only when it owns it.
 */
package com.baidu.hi.elveren;

public class PersonGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PersonGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PersonGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfPersonInfo getInfo() {
    long cPtr = sessionJNI.PersonGetInfoAsyncReply_info_get(swigCPtr, this);
    // The array wrapper is built with ownership false, so deleting it does not free the data, and
    // it is valid only while this reply exists.
    return (cPtr == 0) ? null : new ArrayOfPersonInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.PersonGetInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(ArrayOfPersonInfo value) {
    // A null array is sent as address 0 by getCPtr.
    sessionJNI.PersonGetInfoAsyncReply_info_set(swigCPtr, this, ArrayOfPersonInfo.getCPtr(value), value);
  }

  public PersonGetInfoAsyncReply() {
    // A reply built this way owns its native record and frees it on delete.
    this(sessionJNI.new_PersonGetInfoAsyncReply(), true);
  }

}
