/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds a long imid and four
 * strings: type, key, source and sourceFrom. Each accessor is a separate sessionJNI call at the
 * stored derived address. Nothing is cached in Java, so every get reads the current native value.
 */
package com.baidu.hi.elveren;

public class PubaccountSendEventAsyncParam extends ChannelParam {
  private transient long swigCPtr;
  
  /**
   * The base receives the upcast address and the ownership flag, while this class keeps the
   * derived address for its own field calls.
   */
  public PubaccountSendEventAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSendEventAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountSendEventAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the derived native object when owned, then defers to ChannelParam.delete() with
   * ownership already cleared.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSendEventAsyncParam(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setImid(long value) {
    sessionJNI.PubaccountSendEventAsyncParam_imid_set(swigCPtr, this, value);
  }
  
  public long getImid() {
    return sessionJNI.PubaccountSendEventAsyncParam_imid_get(swigCPtr, this);
  }
  
  public void setType(String value) {
    sessionJNI.PubaccountSendEventAsyncParam_type_set(swigCPtr, this, value);
  }
  
  public String getType() {
    return sessionJNI.PubaccountSendEventAsyncParam_type_get(swigCPtr, this);
  }
  
  public void setKey(String value) {
    sessionJNI.PubaccountSendEventAsyncParam_key_set(swigCPtr, this, value);
  }
  
  public String getKey() {
    return sessionJNI.PubaccountSendEventAsyncParam_key_get(swigCPtr, this);
  }
  
  public void setSource(String value) {
    sessionJNI.PubaccountSendEventAsyncParam_source_set(swigCPtr, this, value);
  }
  
  public String getSource() {
    return sessionJNI.PubaccountSendEventAsyncParam_source_get(swigCPtr, this);
  }
  
  public void setSourceFrom(String value) {
    sessionJNI.PubaccountSendEventAsyncParam_sourceFrom_set(swigCPtr, this, value);
  }
  
  public String getSourceFrom() {
    return sessionJNI.PubaccountSendEventAsyncParam_sourceFrom_get(swigCPtr, this);
  }
  
  public PubaccountSendEventAsyncParam() {
    this(sessionJNI.new_PubaccountSendEventAsyncParam(), true);
  }
  
}
