/*
 * Wraps a native parameter record with an imid, a chatType and a boolean includeDeleted, each held
 * only in native memory and reached by sessionJNI calls on swigCPtr. Callers fill it through the
 * setters after construction. The no-argument constructor allocates and owns the record, and
 * delete or finalize releases it before ChannelParam's own teardown.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetSessionRecordAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetSessionRecordAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetSessionRecordAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetSessionRecordAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetSessionRecordAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryGetSessionRecordAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryGetSessionRecordAsyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryGetSessionRecordAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryGetSessionRecordAsyncParam_chatType_get(swigCPtr, this);
  }

  /**
   * The Java boolean is passed to sessionJNI as is, and getIncludeDeleted reads it back from the
   * native record rather than from a Java field.
   */
  public void setIncludeDeleted(boolean value) {
    sessionJNI.MsghistoryGetSessionRecordAsyncParam_includeDeleted_set(swigCPtr, this, value);
  }

  public boolean getIncludeDeleted() {
    return sessionJNI.MsghistoryGetSessionRecordAsyncParam_includeDeleted_get(swigCPtr, this);
  }

  public MsghistoryGetSessionRecordAsyncParam() {
    this(sessionJNI.new_MsghistoryGetSessionRecordAsyncParam(), true);
  }

}
