/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds one long imid, read and
 * written through sessionJNI at the stored derived address.
 */
package com.baidu.hi.elveren;

public class PubaccountQueryRobotCommandsParam extends ChannelParam {
  private transient long swigCPtr;
  
  /**
   * With cMemoryOwn true, this wrapper frees the native object in delete(); with false, it only
   * refers to memory it does not own.
   */
  public PubaccountQueryRobotCommandsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountQueryRobotCommandsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountQueryRobotCommandsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountQueryRobotCommandsParam(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setImid(long value) {
    sessionJNI.PubaccountQueryRobotCommandsParam_imid_set(swigCPtr, this, value);
  }
  
  public long getImid() {
    return sessionJNI.PubaccountQueryRobotCommandsParam_imid_get(swigCPtr, this);
  }
  
  /**
   * Allocates the native object and owns it.
   */
  public PubaccountQueryRobotCommandsParam() {
    this(sessionJNI.new_PubaccountQueryRobotCommandsParam(), true);
  }
  
}
