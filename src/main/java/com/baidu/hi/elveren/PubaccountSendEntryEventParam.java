/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds one long imid. It is
 * accessed through sessionJNI at the derived address, while ChannelParam keeps the upcast address.
 */
package com.baidu.hi.elveren;

public class PubaccountSendEntryEventParam extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountSendEntryEventParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSendEntryEventParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountSendEntryEventParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * The ownership flag is cleared before the native free and the address is zeroed after it, so a
   * second delete() call, including the one from finalize(), frees nothing here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSendEntryEventParam(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setImid(long value) {
    sessionJNI.PubaccountSendEntryEventParam_imid_set(swigCPtr, this, value);
  }
  
  public long getImid() {
    return sessionJNI.PubaccountSendEntryEventParam_imid_get(swigCPtr, this);
  }
  
  public PubaccountSendEntryEventParam() {
    this(sessionJNI.new_PubaccountSendEntryEventParam(), true);
  }
  
}
