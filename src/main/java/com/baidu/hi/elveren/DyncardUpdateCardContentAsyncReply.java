/*
 * Wraps a native ChannelParam subtype with a single int code, read and written through sessionJNI
 * with the derived address. The constructor splits the address into an upcast base part for
 * ChannelParam and the derived part kept here. delete handles the derived record first, then calls
 * ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class DyncardUpdateCardContentAsyncReply extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardUpdateCardContentAsyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardUpdateCardContentAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardUpdateCardContentAsyncReply obj) {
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
        // Ownership is dropped before the native free, so a repeated delete or a finalizer run
        // skips it.
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardUpdateCardContentAsyncReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setCode(int value)
  {
    sessionJNI.DyncardUpdateCardContentAsyncReply_code_set(this.swigCPtr, this, value);
  }

  public int getCode()
  {
    return sessionJNI.DyncardUpdateCardContentAsyncReply_code_get(this.swigCPtr, this);
  }

  public DyncardUpdateCardContentAsyncReply() {
    // Allocates and owns a new native reply record.
    this(sessionJNI.new_DyncardUpdateCardContentAsyncReply(), true);
  }
}
