/*
 * Wraps a native reply record, a ChannelParam subtype, whose code, msg and msgEn fields are read
 * and written through sessionJNI using the derived address. The no-argument constructor owns a new
 * record. delete frees the derived record at most once before calling ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class DyncardSendKuCardReply extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardSendKuCardReply(long cPtr, boolean cMemoryOwn)
  {
    // The same ownership flag goes to ChannelParam along with the upcast address, so the base and
    // derived parts follow one ownership decision.
    super(sessionJNI.DyncardSendKuCardReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendKuCardReply obj) {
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
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardSendKuCardReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    // Always runs, whether or not the derived record was owned or already released.
    super.delete();
  }

  public void setCode(int value)
  {
    sessionJNI.DyncardSendKuCardReply_code_set(this.swigCPtr, this, value);
  }

  public int getCode()
  {
    return sessionJNI.DyncardSendKuCardReply_code_get(this.swigCPtr, this);
  }

  public void setMsg(String value)
  {
    sessionJNI.DyncardSendKuCardReply_msg_set(this.swigCPtr, this, value);
  }

  public String getMsg()
  {
    return sessionJNI.DyncardSendKuCardReply_msg_get(this.swigCPtr, this);
  }

  public void setMsgEn(String value)
  {
    sessionJNI.DyncardSendKuCardReply_msgEn_set(this.swigCPtr, this, value);
  }

  public String getMsgEn()
  {
    return sessionJNI.DyncardSendKuCardReply_msgEn_get(this.swigCPtr, this);
  }

  public DyncardSendKuCardReply() {
    this(sessionJNI.new_DyncardSendKuCardReply(), true);
  }
}
