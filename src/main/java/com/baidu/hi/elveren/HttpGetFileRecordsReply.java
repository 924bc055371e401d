/*
 * Wraps a native reply that holds a result code and a list of file status records, and is seen as
 * a ChannelParam through an upcast pointer. The list is read back as an ArrayOfHttpFileStatusInfo
 * wrapper that does not own its memory.
 */
package com.baidu.hi.elveren;

public class HttpGetFileRecordsReply extends ChannelParam {
  private transient long swigCPtr;

  public HttpGetFileRecordsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpGetFileRecordsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpGetFileRecordsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpGetFileRecordsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.HttpGetFileRecordsReply_code_get(swigCPtr, this);
  }

  /**
   * A zero native pointer becomes null. Any other value is wrapped without ownership, so deleting
   * that wrapper never frees the list this reply holds.
   */
  public ArrayOfHttpFileStatusInfo getList() { 
    long in = sessionJNI.HttpGetFileRecordsReply_list_get(swigCPtr, this);
    return(in == 0)? null: new ArrayOfHttpFileStatusInfo(in, false); 
  }

  public void setCode(int value) {
    sessionJNI.HttpGetFileRecordsReply_code_set(swigCPtr, this, value);
  }

  /**
   * getCPtr maps a null list to a zero pointer before the native set.
   */
  public void setList(ArrayOfHttpFileStatusInfo value) {
    sessionJNI.HttpGetFileRecordsReply_list_set(swigCPtr, this, ArrayOfHttpFileStatusInfo.getCPtr(value), value);
  }

  public HttpGetFileRecordsReply() {
    this(sessionJNI.new_HttpGetFileRecordsReply(), true);
  }

}
