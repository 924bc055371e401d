/*
 * Wraps a native reply, as a ChannelParam subtype, with one int code forwarded through sessionJNI.
 */
package com.baidu.hi.elveren;

public class OpeventAddOpEventReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Stores the original address in this class and gives the upcast address to the base class, so
   * each layer holds the address it uses for its own calls.
   */
  public OpeventAddOpEventReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.OpeventAddOpEventReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventAddOpEventReply obj) {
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
        sessionJNI.delete_OpeventAddOpEventReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.OpeventAddOpEventReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.OpeventAddOpEventReply_code_get(swigCPtr, this);
  }

  /**
   * Creates and owns a new native reply.
   */
  public OpeventAddOpEventReply() {
    this(sessionJNI.new_OpeventAddOpEventReply(), true);
  }

}
