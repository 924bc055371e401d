/*
 * Wraps a native reply with two int fields, a result code and a thread id, each read and set
 * through sessionJNI against the native pointer kept in swigCPtr. Construction either adopts an
 * existing pointer or allocates a new owned native object.
 */
package com.baidu.hi.elveren;

//获取线程ID
public class GetCurThreadIdReply extends ChannelParam {
  private transient long swigCPtr;

  public GetCurThreadIdReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetCurThreadIdReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetCurThreadIdReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * After the first call swigCPtr is 0, so later calls skip the native free; super.delete() still
   * runs every time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetCurThreadIdReply(swigCPtr);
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
    return sessionJNI.GetCurThreadIdReply_code_get(swigCPtr, this);
  }

  /**
   * Like every accessor here, this passes swigCPtr, which is zero once delete() has run.
   */
  public int getThreadId() {
    return sessionJNI.GetCurThreadIdReply_threadId_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GetCurThreadIdReply_code_set(swigCPtr, this, value);
  }

  public void setThreadId(int value) {
    sessionJNI.GetCurThreadIdReply_threadId_set(swigCPtr, this, value);
  }

  public GetCurThreadIdReply() {
    this(sessionJNI.new_GetCurThreadIdReply(), true);
  }
}
