/*
 * Wraps a native ChannelParam subtype carrying one int code, accessed through sessionJNI with this
 * wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListDeleteReply extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListDeleteReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListDeleteReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListDeleteReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Lets garbage collection free an owned native object that was never deleted explicitly; after
   * an explicit delete this does nothing.
   */
  public void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        // The object is freed only for an owning wrapper; a non-owning one just drops its pointer.
        sessionJNI.delete_GeneralListDeleteReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.GeneralListDeleteReply_code_get(this.swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GeneralListDeleteReply_code_set(this.swigCPtr, this, value);
  }

  public GeneralListDeleteReply() {
    this(sessionJNI.new_GeneralListDeleteReply(), true);
  }
}
