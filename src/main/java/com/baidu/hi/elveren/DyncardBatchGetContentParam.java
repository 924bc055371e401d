package com.baidu.hi.elveren;

/**
 * Native request parameter for a batch content fetch, holding chatType, chatId and a nested
 * DyncardBatchGetContentReq, built as a ChannelParam subclass. The parent receives an upcast
 * handle while this class keeps its own for field access. delete frees this level first and then
 * calls ChannelParam's delete, with the shared ownership flag already cleared.
 */
public class DyncardBatchGetContentParam extends ChannelParam {
  private transient long swigCPtr;

  public DyncardBatchGetContentParam(long cPtr, boolean cMemoryOwn) {
    // The upcast handle is what ChannelParam stores; this class's field calls use the unconverted
    // cPtr.
    super(sessionJNI.DyncardBatchGetContentParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchGetContentParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchGetContentParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatType(int value) {
    sessionJNI.DyncardBatchGetContentParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.DyncardBatchGetContentParam_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.DyncardBatchGetContentParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.DyncardBatchGetContentParam_chatId_get(swigCPtr, this);
  }

  public void setRequest(DyncardBatchGetContentReq value) {
    // A null request is passed as handle 0 through DyncardBatchGetContentReq.getCPtr, along with
    // the object itself.
    sessionJNI.DyncardBatchGetContentParam_request_set(swigCPtr, this, DyncardBatchGetContentReq.getCPtr(value), value);
  }

  public DyncardBatchGetContentReq getRequest() {
    long cPtr = sessionJNI.DyncardBatchGetContentParam_request_get(swigCPtr, this);
    // Returns null for a zero handle, otherwise a non-owning wrapper whose memory stays with this
    // parameter.
    return (cPtr == 0) ? null : new DyncardBatchGetContentReq(cPtr, false);
  }

  public DyncardBatchGetContentParam() {
    this(sessionJNI.new_DyncardBatchGetContentParam(), true);
  }

}
