/*
 * Wraps a native ChannelParam subtype that carries only an int code, read and written through
 * sessionJNI with the derived address. delete frees the derived record at most once, and only when
 * owned, before delegating to ChannelParam.
 */
package com.baidu.hi.elveren;

public class DyncardSendShareCardAsyncReply extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardSendShareCardAsyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardSendShareCardAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendShareCardAsyncReply obj) {
    if (obj == null) {
      return 0L;
    }
    return obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        // Clearing the inherited flag first means a second delete, or the finalizer after an
        // explicit delete, skips the native free.
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardSendShareCardAsyncReply(this.swigCPtr);
      }
      // With the address zeroed, later delete calls skip this block and go straight to
      // super.delete().
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setCode(int value)
  {
    sessionJNI.DyncardSendShareCardAsyncReply_code_set(this.swigCPtr, this, value);
  }

  public int getCode()
  {
    return sessionJNI.DyncardSendShareCardAsyncReply_code_get(this.swigCPtr, this);
  }

  public DyncardSendShareCardAsyncReply() {
    this(sessionJNI.new_DyncardSendShareCardAsyncReply(), true);
  }
}
