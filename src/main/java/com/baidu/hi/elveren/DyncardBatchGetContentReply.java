package com.baidu.hi.elveren;

/**
 * Native reply to a batch content fetch holding two arrays, personalContents and dynamicContents,
 * behind a long handle, and extending ChannelParam. Getters return non-owning wrappers or null, so
 * callers never free the arrays they read. The reply itself is freed in delete, which then runs
 * the parent's delete.
 */
public class DyncardBatchGetContentReply extends ChannelParam {
  private transient long swigCPtr;

  public DyncardBatchGetContentReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DyncardBatchGetContentReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchGetContentReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees this level only if owned, zeroes the handle, then lets ChannelParam release its part;
   * the shared ownership flag is cleared first.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchGetContentReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setPersonalContents(ArrayOfDyncardBatchRespPersonalContent value) {
    sessionJNI.DyncardBatchGetContentReply_personalContents_set(swigCPtr, this, ArrayOfDyncardBatchRespPersonalContent.getCPtr(value), value);
  }

  public ArrayOfDyncardBatchRespPersonalContent getPersonalContents() {
    long cPtr = sessionJNI.DyncardBatchGetContentReply_personalContents_get(swigCPtr, this);
    // A zero handle gives null rather than an empty wrapper, so callers must check before reading
    // the array.
    return (cPtr == 0) ? null : new ArrayOfDyncardBatchRespPersonalContent(cPtr, false);
  }

  public void setDynamicContents(ArrayOfDyncardBatchRespDynamicContent value) {
    sessionJNI.DyncardBatchGetContentReply_dynamicContents_set(swigCPtr, this, ArrayOfDyncardBatchRespDynamicContent.getCPtr(value), value);
  }

  public ArrayOfDyncardBatchRespDynamicContent getDynamicContents() {
    long cPtr = sessionJNI.DyncardBatchGetContentReply_dynamicContents_get(swigCPtr, this);
    // Same rule as personalContents: null on zero, otherwise a borrowed wrapper tied to this
    // reply.
    return (cPtr == 0) ? null : new ArrayOfDyncardBatchRespDynamicContent(cPtr, false);
  }

  public DyncardBatchGetContentReply() {
    this(sessionJNI.new_DyncardBatchGetContentReply(), true);
  }

}
