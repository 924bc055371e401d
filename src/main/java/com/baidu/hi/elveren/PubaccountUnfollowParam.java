package com.baidu.hi.elveren;

/**
 * Holds only an imid in a native record behind a long handle, and is layered on ChannelParam
 * through an upcast of the same handle.
 */
public class PubaccountUnfollowParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Adopts an existing handle, and cMemoryOwn decides whether delete() frees the record or only
   * forgets it.
   */
  public PubaccountUnfollowParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountUnfollowParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountUnfollowParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountUnfollowParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PubaccountUnfollowParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PubaccountUnfollowParam_imid_get(swigCPtr, this);
  }

  public PubaccountUnfollowParam() {
    this(sessionJNI.new_PubaccountUnfollowParam(), true);
  }

}
