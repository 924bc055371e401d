/*
 * Wraps a native event-sync parameter record behind a long handle. Its type, source, key, imid and
 * sourceFrom fields are read and written through getter/setter pairs, and each pair forwards the
 * handle to sessionJNI. The no-argument constructor allocates a new record and owns it, while the
 * two-argument constructor adopts an existing handle with the ownership it is given. An upcast of
 * the same handle is handed to ChannelParam, so delete() frees this record first and then calls
 * ChannelParam's delete().
 */
package com.baidu.hi.elveren;

public class PubaccountSendEventSyncParam extends ChannelParam {
  /**
   * Zero once delete() has run, so the accessors are only meaningful while it is non-zero.
   */
  private transient long swigCPtr;

  public PubaccountSendEventSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSendEventSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountSendEventSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSendEventSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setType(String value) {
    sessionJNI.PubaccountSendEventSyncParam_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return sessionJNI.PubaccountSendEventSyncParam_type_get(swigCPtr, this);
  }

  public void setSource(String value) {
    sessionJNI.PubaccountSendEventSyncParam_source_set(swigCPtr, this, value);
  }

  public String getSource() {
    return sessionJNI.PubaccountSendEventSyncParam_source_get(swigCPtr, this);
  }

  public void setKey(String value) {
    sessionJNI.PubaccountSendEventSyncParam_key_set(swigCPtr, this, value);
  }

  public String getKey() {
    return sessionJNI.PubaccountSendEventSyncParam_key_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.PubaccountSendEventSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PubaccountSendEventSyncParam_imid_get(swigCPtr, this);
  }

  public void setSourceFrom(String value) {
    sessionJNI.PubaccountSendEventSyncParam_sourceFrom_set(swigCPtr, this, value);
  }

  public String getSourceFrom() {
    return sessionJNI.PubaccountSendEventSyncParam_sourceFrom_get(swigCPtr, this);
  }

  public PubaccountSendEventSyncParam() {
    this(sessionJNI.new_PubaccountSendEventSyncParam(), true);
  }

}
