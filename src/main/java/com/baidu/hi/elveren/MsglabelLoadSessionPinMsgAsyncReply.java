/*
 * Wraps a native reply that carries an integer reply code, read and written by address. It follows
 * the same owned-or-borrowed lifetime as its ChannelParam base, set by the constructor flag.
 */
package com.baidu.hi.elveren;

public class MsglabelLoadSessionPinMsgAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * With cMemoryOwn false the wrapper only views a native object owned elsewhere, and delete will
   * not free it.
   */
  public MsglabelLoadSessionPinMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelLoadSessionPinMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelLoadSessionPinMsgAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelLoadSessionPinMsgAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base delete runs on every call, after this layer's own cleanup, whether or not anything
    // was freed here.
    super.delete();
  }

  public int getReplyCode() {
    return sessionJNI.MsglabelLoadSessionPinMsgAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setReplyCode(int value) {
    sessionJNI.MsglabelLoadSessionPinMsgAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public MsglabelLoadSessionPinMsgAsyncReply() {
    this(sessionJNI.new_MsglabelLoadSessionPinMsgAsyncReply(), true);
  }

}
