/*
 * Java handle for a native dynamic-config reply. The constructor keeps the native address and
 * passes an upcast address to ChannelParam. The code, env and xml accessors forward that address,
 * with this, to sessionJNI.
 */
package com.baidu.hi.elveren;

/**
 * Channel reply with an updated dynamic configuration.
 */
public class UpdateDynamicConfigReply extends ChannelParam {
  /**
   * Native address of this object; delete() sets it to 0.
   */
  private transient long swigCPtr;

  public UpdateDynamicConfigReply(long cPtr, boolean cMemoryOwn) {
    // The parent gets the address converted by UpdateDynamicConfigReply_SWIGUpcast, while this
    // class keeps the unconverted cPtr for its own native calls.
    super(sessionJNI.UpdateDynamicConfigReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UpdateDynamicConfigReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is inherited from ChannelParam. It is cleared before the native delete and the
   * address is zeroed, so a second call, such as from finalize(), skips the native delete.
   * super.delete() runs on every call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UpdateDynamicConfigReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public UpdateDynamicConfigReply() {
    this(sessionJNI.new_UpdateDynamicConfigReply(), true);
  }

  public void setCode(int value) {
    sessionJNI.UpdateDynamicConfigReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.UpdateDynamicConfigReply_code_get(swigCPtr, this);
  }

  public void setEnv(String value) {
    sessionJNI.UpdateDynamicConfigReply_env_set(swigCPtr, this, value);
  }

  public String getEnv() {
    return sessionJNI.UpdateDynamicConfigReply_env_get(swigCPtr, this);
  }

  public void setXml(String value) {
    sessionJNI.UpdateDynamicConfigReply_xml_set(swigCPtr, this, value);
  }

  public String getXml() {
    return sessionJNI.UpdateDynamicConfigReply_xml_get(swigCPtr, this);
  }

}
