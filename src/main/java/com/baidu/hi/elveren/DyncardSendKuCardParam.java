/*
 * Wraps a native parameter record that is also a ChannelParam, exposing its docId and docUrl
 * strings and a target session array through sessionJNI. The constructor gives the upcast base
 * address to ChannelParam and keeps the derived address here. delete frees the derived record when
 * it is owned and then calls ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class DyncardSendKuCardParam extends ChannelParam
{
  /**
   * Derived-class address; ChannelParam receives its own upcast address, which may differ.
   */
  private transient long swigCPtr;

  public DyncardSendKuCardParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardSendKuCardParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendKuCardParam obj) {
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
        // swigCMemOwn is inherited from ChannelParam and is cleared here before super.delete()
        // runs.
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardSendKuCardParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setDocId(String value)
  {
    sessionJNI.DyncardSendKuCardParam_docId_set(this.swigCPtr, this, value);
  }

  public String getDocId()
  {
    return sessionJNI.DyncardSendKuCardParam_docId_get(this.swigCPtr, this);
  }

  public void setDocUrl(String value)
  {
    sessionJNI.DyncardSendKuCardParam_docUrl_set(this.swigCPtr, this, value);
  }

  public String getDocUrl()
  {
    return sessionJNI.DyncardSendKuCardParam_docUrl_get(this.swigCPtr, this);
  }

  public void setTargetSessions(ArrayOfSessionId sessions)
  {
    sessionJNI.DyncardSendKuCardParam_targetSessions_set(this.swigCPtr, this, ArrayOfSessionId.getCPtr(sessions), sessions);
  }

  public ArrayOfSessionId getTargetSessions()
  {
    long l = sessionJNI.DyncardSendKuCardParam_targetSessions_get(this.swigCPtr, this);
    // Returns null for a 0 address, else a non-owning view of the session array.
    return l == 0L ? null : new ArrayOfSessionId(l, false);
  }

  public DyncardSendKuCardParam() {
    this(sessionJNI.new_DyncardSendKuCardParam(), true);
  }
}
