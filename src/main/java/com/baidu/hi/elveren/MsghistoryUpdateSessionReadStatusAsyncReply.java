/*
 * Wraps a native reply object holding one integer code, accessed through sessionJNI on the stored
 * pointer. The no-argument constructor allocates and owns the native object.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionReadStatusAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionReadStatusAsyncReply(long cPtr, boolean cMemoryOwn) {
    // The upcast pointer goes to ChannelParam, and the pointer as passed stays here for the code
    // accessors.
    super(sessionJNI.MsghistoryUpdateSessionReadStatusAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionReadStatusAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A wrapper built with cMemoryOwn false drops its pointer without freeing the native object.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionReadStatusAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryUpdateSessionReadStatusAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryUpdateSessionReadStatusAsyncReply_code_get(swigCPtr, this);
  }

  public MsghistoryUpdateSessionReadStatusAsyncReply() {
    this(sessionJNI.new_MsghistoryUpdateSessionReadStatusAsyncReply(), true);
  }

}
