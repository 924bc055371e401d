/*
 * Wraps a native request holding one imid value: Java code allocates it, reads or writes imid
 * through sessionJNI, and frees it with delete() or on finalization.
 */
package com.baidu.hi.elveren;

public class PubaccountGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees native memory only when owned, clearing the flag first so a second call frees nothing,
   * then zeroes the pointer before the parent releases its part.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getImid() {
    return sessionJNI.PubaccountGetInfoAsyncParam_imid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.PubaccountGetInfoAsyncParam_imid_set(swigCPtr, this, value);
  }

  public PubaccountGetInfoAsyncParam() {
    this(sessionJNI.new_PubaccountGetInfoAsyncParam(), true);
  }

}
