/*
 * Wraps a native request with one imid field, with the same accessors as the asynchronous variant;
 * each field call passes both the raw address and this wrapper to sessionJNI.
 */
package com.baidu.hi.elveren;

public class PubaccountGetInfoSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetInfoSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetInfoSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetInfoSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getImid() {
    return sessionJNI.PubaccountGetInfoSyncParam_imid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.PubaccountGetInfoSyncParam_imid_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native object and marks it owned, so delete() or finalization frees it rather
   * than leaving it to other code.
   */
  public PubaccountGetInfoSyncParam() {
    this(sessionJNI.new_PubaccountGetInfoSyncParam(), true);
  }

}
