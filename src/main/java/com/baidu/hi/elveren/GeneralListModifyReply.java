/*
 * Wraps a native list-modify reply that carries an int code, forwarding reads and writes through
 * sessionJNI with the address in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GeneralListModifyReply extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListModifyReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GeneralListModifyReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListModifyReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the native object; clearing the flag first means a repeated
      // delete does not free it twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListModifyReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GeneralListModifyReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GeneralListModifyReply_code_get(swigCPtr, this);
  }

  public GeneralListModifyReply() {
    this(sessionJNI.new_GeneralListModifyReply(), true);
  }

}
