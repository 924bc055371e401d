/*
 * Reply object extending ChannelParam that exposes a native array of group info. It holds that
 * data under its own pointer, while the parent receives the upcast pointer from the constructor.
 */
package com.baidu.hi.elveren;

public class BatchGroupGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public BatchGroupGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    // Upcast converts cPtr to the ChannelParam pointer the parent stores; the original is kept for
    // this class's own accessors.
    super(sessionJNI.BatchGroupGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BatchGroupGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BatchGroupGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfGroupInfo getInfo() {
    long cPtr = sessionJNI.BatchGroupGetInfoAsyncReply_info_get(swigCPtr, this);
    // Non-owning, so deleting the returned list frees nothing.
    return (cPtr == 0) ? null : new ArrayOfGroupInfo(cPtr, false);
  }

  public void setInfo(ArrayOfGroupInfo value) {
    sessionJNI.BatchGroupGetInfoAsyncReply_info_set(swigCPtr, this, ArrayOfGroupInfo.getCPtr(value), value);
  }

  public BatchGroupGetInfoAsyncReply() {
    this(sessionJNI.new_BatchGroupGetInfoAsyncReply(), true);
  }

}
