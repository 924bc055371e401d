/*
 * Wraps a native reply that holds a result code and one file status record, and is used as a
 * ChannelParam. On release, this class's native delete runs first and the parent's delete runs
 * after it.
 */
package com.baidu.hi.elveren;

public class HttpGetFileRecordReply extends ChannelParam {
  private transient long swigCPtr;

  public HttpGetFileRecordReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpGetFileRecordReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpGetFileRecordReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpGetFileRecordReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.HttpGetFileRecordReply_code_get(swigCPtr, this);
  }

  /**
   * Returns null when the native getter yields zero. Otherwise it returns a non-owning
   * HttpFileStatusInfo, so deleting that wrapper only zeroes its pointer and leaves the record to
   * this reply.
   */
  public HttpFileStatusInfo getInfo() { 
    long in = sessionJNI.HttpGetFileRecordReply_info_get(swigCPtr, this);
    return(in == 0)? null: new HttpFileStatusInfo(in, false); 
  }

  public void setCode(int value) {
    sessionJNI.HttpGetFileRecordReply_code_set(swigCPtr, this, value);
  }

  /**
   * Passes both the pointer and the Java object; a null value reaches the native setter as zero
   * through getCPtr.
   */
  public void setInfo(HttpFileStatusInfo value) {
    sessionJNI.HttpGetFileRecordReply_info_set(swigCPtr, this, HttpFileStatusInfo.getCPtr(value), value);
  }

  public HttpGetFileRecordReply() {
    this(sessionJNI.new_HttpGetFileRecordReply(), true);
  }

}
