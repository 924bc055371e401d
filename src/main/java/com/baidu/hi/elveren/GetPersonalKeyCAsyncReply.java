/*
 * Wraps a native reply made of an int code and a String info field. Its getters and setters pass
 * swigCPtr and this to sessionJNI, and the no-argument constructor allocates an owned native
 * instance.
 */
package com.baidu.hi.elveren;

public class GetPersonalKeyCAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * When cMemoryOwn is false, delete() zeroes the pointer without freeing the native object.
   */
  public GetPersonalKeyCAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetPersonalKeyCAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetPersonalKeyCAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetPersonalKeyCAsyncReply(swigCPtr);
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
    // Accessors rely on delete() not having run, because delete() sets swigCPtr to 0.
    return sessionJNI.GetPersonalKeyCAsyncReply_code_get(swigCPtr, this);
  }

  public String getInfo() {
    return sessionJNI.GetPersonalKeyCAsyncReply_info_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GetPersonalKeyCAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(String value) {
    sessionJNI.GetPersonalKeyCAsyncReply_info_set(swigCPtr, this, value);
  }

  public GetPersonalKeyCAsyncReply() {
    this(sessionJNI.new_GetPersonalKeyCAsyncReply(), true);
  }

}
